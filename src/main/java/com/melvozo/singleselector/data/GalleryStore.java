package com.melvozo.singleselector.data;

import com.melvozo.singleselector.entry.Image;

import java.util.ArrayList;

/**
 * Gallery state shared between screens: the last shown title and the favorite media.
 */
public class GalleryStore {
    public static String name;
    public static ArrayList<Image> favoriteImages = new ArrayList<>();
}
