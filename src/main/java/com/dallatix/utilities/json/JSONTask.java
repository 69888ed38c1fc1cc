/*
 * Downloads a JSON document from a fixed URL in the background and, when its version number
 * differs from the one saved in preferences, replaces every stored media item with the ones it
 * lists. onPreExecute shows a progress dialog, and doInBackground reads the HTTP GET response body
 * into one string. onPostExecute then parses that string and writes through DbAdapter on the UI
 * thread before dismissing the dialog. Dismissing the dialog earlier cancels the task, so no
 * parsing or writing happens.
 */
package com.dallatix.utilities.json;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.dallatix.utilities.DbAdapter;
import com.dallatix.utilities.ETTSharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.dorvatix.museoscienzapp.R;
import org.dorvatix.museoscienzapp.models.MediaItem;

public class JSONTask extends AsyncTask<String, Void, String> {

    private ProgressDialog progressDialog;
    private Activity activity;
    private String url;
    private DbAdapter dbAdapter;

    public JSONTask(Activity activity, String url, DbAdapter dbAdapter) {
        this.activity = activity;
        this.progressDialog = new ProgressDialog(activity);
        this.url = url;
        this.dbAdapter = dbAdapter;
    }

    protected void onPreExecute() {

        this.progressDialog.setMessage(activity.getString(R.string.checking_updates));
        this.progressDialog.show();
        this.progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                JSONTask.this.cancel(true);
            }
        });
    }

    @Override
    protected String doInBackground(String... params) {

        HttpClient httpclient;
        HttpResponse httpResponse;
        String result = "";
        try {
            httpclient = new DefaultHttpClient();
            httpResponse = httpclient.execute(new HttpGet(
                    url));
            InputStream inputStream = httpResponse.getEntity().getContent();

            if (inputStream != null) result = convertInputStreamToString(inputStream);
            else result = "";

        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * Lines are joined with no separator, which JSON tolerates because line breaks are only
     * whitespace between tokens.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null) result += line;

        inputStream.close();
        return result;

    }

    @Override
    protected void onPostExecute(String result) {
        // Parsing and the database writes finish before the dialog is dismissed, so the dialog
        // stays up for the whole update.
        this.workWithJSON(result);
        this.progressDialog.dismiss();
    }

    private void workWithJSON(String jsonString) {
        if (jsonString != null && !jsonString.isEmpty()) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonString);

                int versione = jsonObject.getInt("versione");

                ETTSharedPreferences prefs = new ETTSharedPreferences(activity);
                int prefsVersioneAggiornamento = prefs.readIntPreference(
                        activity.getString(R.string.sharedpreferences_versione_aggiornamento), 0);

                // The stored version defaults to 0. For example, a stored 3 and a server 4 trigger
                // a full reload and store 4, while a server 3 changes nothing. Any difference,
                // including a lower server number, causes a reload.
                if (versione != prefsVersioneAggiornamento) {

                    // All items are deleted before any insert, and the new version is saved only
                    // after the last one. A JSONException partway therefore leaves the old version
                    // stored, and the next run reloads again.
                    dbAdapter.deleteAllMediaItems();

                    JSONArray jsonArrayHighlights = jsonObject.getJSONArray("Highlights");
                    JSONObject jsonObjectHighlight = null;
                    for (int i=0; i<jsonArrayHighlights.length(); i++) {

                        jsonObjectHighlight = jsonArrayHighlights.getJSONObject(i);

                        int idHighlight = jsonObjectHighlight.getInt("idHighlight");

                        JSONArray jsonArrayMediaItems = jsonObjectHighlight.getJSONArray("mediaItems");
                        JSONObject jsonObjectMediaItem = null;
                        for (int j=0; j<jsonArrayMediaItems.length(); j++) {

                            jsonObjectMediaItem = jsonArrayMediaItems.getJSONObject(j);

                            MediaItem mediaItem = new MediaItem();
                            mediaItem.type = jsonObjectMediaItem.getString("type");
                            mediaItem.fileName = jsonObjectMediaItem.getString("fileName");
                            mediaItem.description = jsonObjectMediaItem.getString("description");

                            // Each media item is linked to the idHighlight of the highlight whose
                            // mediaItems array contains it.
                            mediaItem.idHighlight = idHighlight;

                            dbAdapter.insertMediaItem(mediaItem);
                        }
                    }

                    prefs.writeIntPreference(activity.getString(R.string.sharedpreferences_versione_aggiornamento), versione);
                }

            } catch (JSONException e) {
                Log.e("JSONException", "Error: " + e.toString());
                e.printStackTrace();
            }
        }
    }
}
