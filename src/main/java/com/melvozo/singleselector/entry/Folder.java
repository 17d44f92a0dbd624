package com.melvozo.singleselector.entry;

import java.util.ArrayList;

/**
 * An album: a name and its media.
 */
public class Folder {
    public String name;
    public ArrayList<Image> images = new ArrayList<>();

    public Folder(String name) {
        this.name = name;
    }
}
