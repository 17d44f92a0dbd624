package com.garnolia.launcher.miui.launcher.theme.themehelper;

import android.content.ComponentName;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.garnolia.launcher.miui.launcher.theme.thstore.asset.ThemeImage;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

/**
 * The resources of a theme package: its wallpaper drawable, its icons (mapped to components by the theme's
 * xml/appfilter: item component="ComponentInfo{pkg/class}" drawable="name"), other drawables by name and the
 * widget font (the asset its string widget_font names). The empty model has no resources.
 */
public class ThemeModel {

    /** Name of the wallpaper drawable. */
    public String wallpaper;
    private Resources mRes;
    private String mPackage;
    private HashMap<String, String> mIcons;

    public ThemeModel() {
    }

    ThemeModel(Resources res, String packageName, String wallpaperName) {
        mRes = res;
        mPackage = packageName;
        wallpaper = wallpaperName;
    }

    public Resources getResourcesOrNull() {
        return mRes;
    }

    public String getPackageName() {
        return mPackage;
    }

    public Bitmap getWallpaperBitmap() {
        int id = ThemeImage.getIdentifier(mRes, wallpaper, "drawable", mPackage);
        return id == 0 ? null : BitmapFactory.decodeResource(mRes, id);
    }

    public Drawable loadDrawable(String name) {
        int id = ThemeImage.getIdentifier(mRes, name, "drawable", mPackage);
        return id == 0 ? null : mRes.getDrawable(id, null);
    }

    /** The theme's icon for the component, drawn at the default icon's size; null when it has none. */
    public Bitmap getIcon(Bitmap def, ComponentName component) {
        if (mIcons == null) {
            mIcons = readIcons();
        }
        Drawable d = loadDrawable(mIcons.get(component.toString()));
        if (d == null) {
            return null;
        }
        int w = def.getWidth(), h = def.getHeight();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(b));
        return b;
    }

    private HashMap<String, String> readIcons() {
        HashMap<String, String> icons = new HashMap<>();
        int id = ThemeImage.getIdentifier(mRes, "appfilter", "xml", mPackage);
        if (id != 0) {
            try {
                XmlResourceParser p = mRes.getXml(id);
                for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                    if (e == XmlPullParser.START_TAG && "item".equals(p.getName())) {
                        icons.put(p.getAttributeValue(null, "component"), p.getAttributeValue(null, "drawable"));
                    }
                }
                p.close();
            } catch (Exception e) {
            }
        }
        return icons;
    }

    /** null when the theme names no font. */
    public Typeface getWidgetTypeface() {
        int id = ThemeImage.getIdentifier(mRes, "widget_font", "string", mPackage);
        return id == 0 ? null : Typeface.createFromAsset(mRes.getAssets(), mRes.getString(id));
    }
}
