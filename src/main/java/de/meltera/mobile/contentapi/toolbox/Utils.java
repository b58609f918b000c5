/*
 * Static helpers for the content layer: they wrap a fragment in an HTML page, read a JSON asset or
 * the private match-data file into a string, write that file, draw bounded random numbers, and
 * filter or merge season lists. writeToFile and readFromFile use the same name, matchData.json, in
 * app-private storage. groupSeasons edits the caller's list in place, while getSeasonsByType
 * returns a new list. The two public flags tune randInt: forceRandomSwitch makes one call differ
 * from the last value it recorded, then resets itself.
 */
package de.meltera.mobile.contentapi.toolbox;

import android.content.Context;
import android.util.Log;

import de.meltera.mobile.contentapi.beans.BaseModel;
import de.meltera.mobile.contentapi.beans.sportsapi.SeasonModel;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Utils {

    private static final String TAG = "Utils";
    private static final String TEST_DATE = "13-02-2015"; // Date (dd-mm-yyyy)
    public static boolean testForDate = false;
    /**
     * Arms a single non-repeating draw in randInt, which clears it after use, so it must be set
     * again before each call that needs it.
     */
    public static boolean forceRandomSwitch = false;
    /**
     * used to prevent consecutive equal random numbers
     */
    private static int previousRandom = 0;

    /**
     * Joins a fixed document head, the given markup and the closing tags without escaping
     * anything, so the result for "x" is head + "x" + "</body></html>".
     */
    public static String getUtf8(String string) {

        String head = "<!DOCTYPE html><html lang=\"en-DE\"><head>"
                + "<meta http-equiv=\"Content-Type\" content=\"text/html;charset=ISO-8859-1\"></head><body>";
        String tail = "</body></html>";
        return head + string + tail;
    }

    public static String loadJsonFromFakeAPI(Context context, String api) {

        // The whole asset is read in one read into a buffer sized by available(), then decoded as
        // UTF-8, and any IOException yields null rather than a partial string.
        String json = null;
        try {

            InputStream is = context.getAssets().open(api);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    /**
     * used to write match data in internal storage
     */
    public static void writeToFile(Context context, String jsonData) {
        // try-with-resources closes the writer and the underlying stream even if write fails, and
        // MODE_PRIVATE replaces any previous matchData.json instead of appending to it.
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                context.openFileOutput("matchData.json", Context.MODE_PRIVATE))) {
            outputStreamWriter.write(jsonData);
        } catch (IOException e) {
            Log.e(TAG, "File write failed: " + e.toString());
        }
    }

    /**
     * used to get match data from in internal storage
     */
    private static String readFromFile(Context context) {
        // Returned unchanged when the file is missing or unreadable, so callers get an empty
        // string and never null.
        String jsonData = "";
        try {
            InputStream inputStream = context.openFileInput("matchData.json");
            if (inputStream != null) {
                InputStreamReader inputStreamReader =
                        new InputStreamReader(inputStream);
                BufferedReader bufferedReader =
                        new BufferedReader(inputStreamReader);
                String receiveString;
                StringBuilder stringBuilder = new StringBuilder();
                // readLine drops line terminators, so a multi-line file comes back joined into a
                // single line.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                jsonData = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e(TAG, "Can not read file: " + e.toString());
        }

        return jsonData;
    }

    /**
     * Returns a pseudo-random number between min and max, inclusive The difference between min and max can be at most
     * <code>Integer.MAX_VALUE - 1</code>.
     *
     * @param min produce random numbers from this value
     * @param max produce random numbers upto this value
     * @return a pseudo-random generated int number between min and max.
     */
    private static int randInt(int min, int max) {

        // Usually this can be a field rather than a method variable
        Random rand = new Random();
        // nextInt(bound) returns 0 to bound-1, so adding min gives min to max inclusive; for min 1
        // and max 6 the bound is 6 and results run from 1 to 6.
        int currentRandom = rand.nextInt((max - min) + 1) + min;


        // Redraws until the value differs from previousRandom, then records it and disarms the
        // flag, so only this one call is forced.
        if (forceRandomSwitch) {
            // to prevent consecutive equal numbers
            while (previousRandom == currentRandom) {
                currentRandom = rand.nextInt((max - min) + 1) + min;
                Log.d(TAG, "previousRandom = " + previousRandom + " : currentRandom = " + currentRandom);
            }

            previousRandom = currentRandom;
            forceRandomSwitch = false;

        }

        return currentRandom;
    }

    /**
     * Merges same-type seasons that share competitionId and name with the current head into that
     * head, then removes the merged entries from blocks. Example: A(c1,"Liga"), B(c1,"Liga"),
     * C(c2,"Liga") of the type give head A absorbing B through addMatchesForAnotherSeason, C
     * starts a new head, and blocks ends as A, C. Entries of other types are skipped without
     * resetting the head.
     */
    public static void groupSeasons(List<SeasonModel> blocks, SeasonModel.SeasonType seasonType) {
        SeasonModel prevHeadmodel = null;
        List<SeasonModel> models = new ArrayList<>();
        for (BaseModel model : blocks) {
            if (model instanceof SeasonModel && ((SeasonModel) model).seasonType == seasonType) {
                SeasonModel seasonModel = (SeasonModel) model;
                if (prevHeadmodel == null || !prevHeadmodel.competitionId.equals(seasonModel.competitionId) || !prevHeadmodel.name.equals(seasonModel.name)) {
                    prevHeadmodel = seasonModel;
                } else {
                    prevHeadmodel.addMatchesForAnotherSeason(seasonModel);
                    models.add(seasonModel);
                }
            }
        }
        // Removal waits until after the loop because removing from blocks during its for-each
        // iteration would throw ConcurrentModificationException.
        blocks.removeAll(models);
    }

    /**
     * Keeps the input order and leaves the input list unchanged, and the instanceof check also
     * skips null entries.
     */
    public static List<SeasonModel> getSeasonsByType(List<SeasonModel> seasons, SeasonModel.SeasonType type) {
        List<SeasonModel> newSeasons = new ArrayList<SeasonModel>();
        for (BaseModel model : seasons) {
            if (model instanceof SeasonModel && ((SeasonModel) model).seasonType == type)
                newSeasons.add((SeasonModel) model);
        }
        return newSeasons;
    }

    /**
     * Case-insensitive: only "yes" or "true" give true, while null or any other text gives false.
     */
    public static boolean getBoolean(String value) {
        return (value != null && (value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true")));
    }

}
