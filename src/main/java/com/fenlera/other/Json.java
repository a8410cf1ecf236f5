/*
 * Fetches JSON from a server with Volley and writes its records into the local database for one
 * language. getJSON waits on the calling thread for the response and returns "" on failure.
 * updateExists compares the server's "latest" number with the stored build. insertChapters and
 * insertContent update or insert one row per array element, while insertIndex replaces the whole
 * word list. The methods share errMessage, which failing calls fill and callers read through
 * getErrMessage, and the field db, which each insert method opens and closes itself.
 */
package com.fenlera.other;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.helpers.Utils;
import com.fenlera.R;
import com.fenlera.db.DBAdapter;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json {
    /**
     * errMessage starts empty and only updateExists clears it again; the insert methods overwrite
     * it on failure but leave it untouched on success.
     */
    private String languageCode, errMessage = "";
    private String TAG = "JSON";
    /**
     * Holds 0 until updateExists parses a value, and keeps that value for getLatest even when the
     * method returns false.
     */
    private int latest;
    private Context context;
    private DBAdapter db;
    private String latestUrl;

    public Json(Context context, String languageCode) {
        this.context = context;
        this.db = new DBAdapter(context);
        this.languageCode = languageCode;
        // A trailing slash is added so updateExists can append the language code directly, e.g. a
        // resource "X" plus "en" gives "X/en".
        this.latestUrl = context.getResources().getString(R.string.latestUrl) + "/";
    }



    /**
     * Creates a new queue for each call and stops it in the finally block, so no queue outlives a
     * single request.
     */
    public String getJSON(String url) {
        // Instantiate the RequestQueue.
        RequestQueue queue = Volley.newRequestQueue(this.context);
        RequestFuture<String> future = RequestFuture.newFuture();

        // The future serves as both success and error listener; future.get() blocks until one
        // fires, and a Volley error arrives wrapped in an ExecutionException.
        StringRequest stringRequest = new StringRequest(url, future, future);
        queue.add(stringRequest);
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            StringRequest stringRequest2 = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            }
            );
            // The method does not wait for this second request; its body is read straight away.
            queue.add(stringRequest2);
            try {
                // A GET request has no body, so a failed request gives "".
                return stringRequest2.getBody() == null ? "" : new String(stringRequest2.getBody());
            } catch (AuthFailureError authFailureError) {
                authFailureError.printStackTrace();
            }
        } finally {
            queue.stop();
        }

        return "";
    }


    /**
     * Uses the db argument, not the field, for the build lookup. Without a network it returns
     * false without setting errMessage.
     */
    public boolean updateExists(DBAdapter db, String lang) {
        String json;
        JSONObject jsonObject;
        errMessage = "";

        // check network connection
        if (Utils.isNetworkAvailable(this.context)) {
            json = getJSON(latestUrl + lang);

            // An empty response skips parsing, so a failed download simply yields false.
            if (!json.equals("") && errMessage.equals("")) {
                try {
                    jsonObject = new JSONObject(json); // convert string to json
                    // The value is cast to String, so "latest" must be a JSON string; a JSON
                    // number makes the cast throw, which the general catch below handles. Example:
                    // "42" against a stored build of 40 gives true, against 42 gives false.
                    latest = Integer.parseInt((String) jsonObject.get("latest"));
                    if (latest > db.getBuild(lang)) {
                        return true;
                    }
                } catch (JSONException e) {
                    // The message text is looked up by this object's languageCode, not by the lang
                    // argument.
                    errMessage = Utils.getStringResourceByName(this.context, "error_updating_" + languageCode) + ": " + e.getMessage();
                    Log.e(TAG, errMessage, e);
                } catch (Exception e) {
                    errMessage = Utils.getStringResourceByName(this.context, "error_updating_" + languageCode) + ": " + e.getMessage();
                    Log.e(TAG, errMessage, e);
                }
            }
        }

        return false;
    }



    public boolean insertChapters(String url, String key) {
        JSONArray ja;
        JSONObject jo;
        String str, translated;
        int id;


        // check network connection
        if (Utils.isNetworkAvailable(this.context)) {

            try {
                // A failed download gives "", and new JSONObject("") throws JSONException, so
                // network errors end in the catch below.
                ja = new JSONObject(getJSON(url)).getJSONArray(key);

                for (int i = 0; i < ja.length(); i++) {
                    jo = ja.getJSONObject(i);
                    // The cast needs an Integer value; any other type throws and is handled by the
                    // general catch.
                    id = (int) jo.get("Id");
                    translated = (String) jo.get("Translated");

                    // The database is opened and closed for each element, and each element is
                    // written by itself, so elements handled before an exception stay saved even
                    // though the method then returns false.
                    this.db.open();

                    Cursor section = this.db.getSection(id, languageCode);
                    // A row already present for this id and language is updated; otherwise a new
                    // one is inserted.
                    if (section.moveToFirst()) {
                        this.db.updateSection(id, translated, languageCode);
                        str = id + " (" + languageCode + ")  updated";
                    }
                    else {
                        this.db.insertSection(id, translated, languageCode);
                        str = id + " (" + languageCode + ")  created";

                    }
                    section.close();

                    Log.d(key, str);
                    this.db.close();

                } // end for loop


                // return true
                return true;
            }
            catch (JSONException e) {
                this.setErrMessage(Utils.getStringResourceByName(this.context, "error_updating_" + languageCode) + ": " + e.getMessage());
                Log.e(key, this.getErrMessage(), e);
            }
            catch (Exception e) {
                this.setErrMessage(Utils.getStringResourceByName(this.context, "error_updating_" + languageCode) + ": " + e.getMessage());
                Log.e(key, this.getErrMessage(), e);
            }
            finally {
                // Runs after the return true as well, so close is called again once the loop has
                // already closed the database.
                this.db.close();
            }

        }
        else {
            this.setErrMessage(Utils.getStringResourceByName(this.context, "no_network_" + languageCode));
            Log.e(key, this.getErrMessage());
        }

        return false;
    }


    /**
     * Follows the same open, look up, update or insert, close pattern as insertChapters, keyed on
     * "No" and storing the explanation both as HTML and as plain text.
     */
    public boolean insertContent(String url, String key) {
        JSONArray ja; JSONObject jo, section;
        String str, explanation, evidence, sectionTranslated, explanationtxt;
        int no;


        // check network connection
        if (Utils.isNetworkAvailable(this.context)) {

            try {
                ja = new JSONObject(getJSON(url)).getJSONArray(key);

                for (int i = 0; i < ja.length(); i++) {
                    jo = ja.getJSONObject(i);
                    no = (int) jo.get("No");
                    explanation = (String) jo.get("Explanation");
                    evidence = (String) jo.get("Evidence");

                    // getString returns the text form of the field even when it is a nested
                    // object, and that text is parsed again here.
                    section = new JSONObject(jo.getString("Section")); // get section object
                    sectionTranslated = (String) section.get("Translated");

                    // Html.fromHtml drops the markup, giving the plain text stored next to the
                    // HTML original.
                    explanationtxt = Html.fromHtml(explanation).toString();

                    this.db.open();

                    Cursor paragraph = this.db.getParagraph(no, languageCode);
                    if (paragraph.moveToFirst()) {
                        this.db.updateParagraph(no, explanation, evidence, sectionTranslated, explanationtxt, languageCode);
                        str = no + " (" + languageCode + ")  updated";
                    }
                    else {
                        this.db.insertParagraph(no, explanation, evidence, sectionTranslated, explanationtxt, languageCode);
                        str = no + " (" + languageCode + ")  created";
                    }
                    paragraph.close();

                    Log.d(key, str);
                    this.db.close();

                } // end for loop


                // return true
                return true;
            }
            catch (JSONException e) {
                this.setErrMessage(Utils.getStringResourceByName(this.context, "error_updating_" + languageCode) + ": " + e.getMessage());
                Log.e(key, this.getErrMessage(), e);
            }
            catch (Exception e) {
                this.setErrMessage(Utils.getStringResourceByName(this.context, "error_updating_" + languageCode) + ": " + e.getMessage());
                Log.e(key, this.getErrMessage(), e);
            }
            finally {
                this.db.close();
            }

        }
        else {
            this.setErrMessage(Utils.getStringResourceByName(this.context, "no_network_" + languageCode));
            Log.e(key, this.getErrMessage());
        }

        return false;
    }






    public boolean insertIndex(String url, String key) {
        JSONArray ja; JSONObject jo;
        String str, name;


        // check network connection
        if (Utils.isNetworkAvailable(this.context)) {

            try {
                ja = new JSONObject(getJSON(url)).getJSONArray(key);

                this.db.open();
                // All words for the language are removed before any insert, so an exception
                // partway through the loop leaves only the names inserted so far.
                this.db.deleteWords(languageCode); // delete words and insert new

                for (int i = 0; i < ja.length(); i++) {
                    jo = ja.getJSONObject(i);
                    name = (String) jo.get("Name");

                    this.db.insertWord(name, languageCode);
                    str = name + " (" + languageCode + ")  created";

                    Log.d(key, str);

                }

                // The database stays open for the whole loop, unlike the per-element pattern in
                // the other insert methods.
                this.db.close();

                return true;
            }
            catch (JSONException e) {
                // Only JSONException is caught here; other exceptions reach the caller.
                this.setErrMessage(Utils.getStringResourceByName(this.context, "error_updating_" + languageCode) + ": " + e.getMessage());
                e.printStackTrace();
            } finally {
                this.db.close();
            }




        }
        else {
            this.setErrMessage(Utils.getStringResourceByName(this.context, "no_network_" + languageCode));
            Log.e(key, this.getErrMessage());
        }

        return false;
    }


    public String getErrMessage() {
        return this.errMessage;
    }

    public void setErrMessage(String msg) {
        this.errMessage = msg;
    }


    public int getLatest() {
        return this.latest;
    }

}
