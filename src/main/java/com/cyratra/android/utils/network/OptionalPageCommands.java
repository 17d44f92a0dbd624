package com.cyratra.android.utils.network;

import android.util.Base64;

import com.cyratra.android.global_components.network.url_components.UrlParameter;
import com.cyratra.android.global_components.network.url_components.UrlParameters;
import com.cyratra.android.utils.Logger;

import java.io.UnsupportedEncodingException;

/**
 * This class is in charge of generating the optional page commands string from all the properties you configured. The
 * {@link #mIsOnlineTemplate} is used in order to conclude which type of Taboola is being used (either local templates or
 * loading online templates) - in order to determine which property formatting is needed.
 */
public class OptionalPageCommands extends UrlParameters {

    private static final String TAG = "OptionalPageCommands";
    /**
     * Read on every call, so calling setOnlineTemplate changes the format of later results without
     * rebuilding the parameters.
     */
    private boolean mIsOnlineTemplate;

    public OptionalPageCommands(boolean isOnlineTemplate) {
        mIsOnlineTemplate = isOnlineTemplate;
    }

    /**
     * @param is If the current template is a local template it is FALSE otherwise TRUE.
     */
    public void setOnlineTemplate(boolean is) {
        mIsOnlineTemplate = is;
    }

    /**
     * @return Returns an empty string if no params were added or the actual command string for the current behavior
     * (for online template or local one)
     */
    public String getCommandString() {
        String command;
        // No parameters gives "" in both modes, so an empty push call is never emitted. toString
        // has no such check.
        if (mParameters.isEmpty()) {
            command = "";
        } else {
            if (mIsOnlineTemplate) {
                command = getOnlineTemplateCommandString();
            } else {
                command = getLocalTemplateCommandString();
            }
        }
        return command;
    }

    /**
     * For local template we need to push the command string
     * example: "_taboola.push({bla:'12',bla2:'h1'});"
     *
     * @return Returns the local template command string in JS syntax (described in the example)
     */
    private String getLocalTemplateCommandString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("_taboola.push(");
        stringBuilder.append(commandToLocalString());
        stringBuilder.append(");");
        Logger.d(TAG, "getCommandsString  " + stringBuilder.toString());
        return stringBuilder.toString();
    }

    /**
     * Generates a JS object as an internal command string for local template behavior
     * example: "{bla:'12',bla2:'h1'}"
     *
     * @return Returns the mapped string for our parameters
     */
    private String commandToLocalString() {
        StringBuilder command = new StringBuilder();
        boolean firstRun = true;
        for (UrlParameter optionalParameter : mParameters) {
            if (!firstRun) {
                command.append(",");
            } else {
                firstRun = false;
            }
            // Keys are unquoted and values are wrapped in single quotes as given, e.g. a=1, b=x
            // gives {a:'1',b:'x'}.
            command.append(optionalParameter.key).append(":").append("'").append(optionalParameter.value).append("'");
        }
        Logger.d(TAG, " commandToLocalString   {" + command.toString() + "}");
        return "{" + command.toString() + "}";
    }

    /**
     * For an online template the parameters string is Base64 encoded.
     *
     * @return Returns the Base64 encoded command string, or an empty string on failure
     */
    private String getOnlineTemplateCommandString() {
        String command;
        try {
            // The parent's string, not the JS object form, is what gets encoded.
            String optionalPageCommandsString = super.toString();
            Logger.d(TAG, "OptionalPageCommands | OptionalPageCommands() | optionalPageCommandsString (pre Base64) = "
                    + optionalPageCommandsString);
            // Java guarantees UTF-8 support, so the catch below is not expected to run.
            byte[] bytes = optionalPageCommandsString.getBytes("UTF-8");
            // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so the result
            // can contain line breaks.
            command = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            command = "";
            Logger.d(TAG, "TaboolaWidget | getCommandsString() | There was an issue, returning empty String.");
        }
        return command;
    }

    /**
     * Return the string representation of the current on page commands (depends on assigned props)
     *
     * @return Returns the command string
     */
    @Override
    public String toString() {
        final String command;
        // Unlike getCommandString, the online case returns the parent string unencoded, and the
        // local case wraps even an empty parameter list.
        if (mIsOnlineTemplate) {
            command = super.toString();
        } else {
            command = getLocalTemplateCommandString();
        }
        return command;
    }
}
