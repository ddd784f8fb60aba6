/*
 * Fetches game data from one fixed server over HTTPS and posts purchase data to be verified. Every
 * request URL is built by joining the static fragments below. The four GET methods open a
 * connection with a 20 s connect timeout, read the whole body as UTF-8, and return it as one
 * string, or null after an IOException. requestGenuineBill posts a URL-encoded form to the verify
 * page and returns the integer "Result" field of the JSON reply, or -1 when the call fails or the
 * status is not 200. Instances hold no state, so one object can serve any number of calls.
 */
package com.welvarex.victoglobal;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class RequestHttpsURLConnection {
    /**
     * Base of every request, to which each method appends one page fragment and its parameters.
     * Fragments that begin with '&' attach straight to the one before them with no further
     * separator.
     */
    public static String strDomain = "https://www.sportsapp.example/VicTo_Global";
    public static String aiDomain = "/GameList_Json_EN.jsp?";
    public static String startDomain = "start_date=";
    public static String endDomain = "end_date=";
    public static String oddsDomain = "/OverseasDividendCompany_Json.jsp?";
    public static String gameNumberDomain = "GameNumber=";
    public static String gameYearDomain = "GameYear=";
    public static String gameRoundDomain = "GameRound=";
    public static String recordDomain = "/Record_Json_EN.jsp?";
    public static String recordGameKeyDomain = "gamekey=";
    public static String verifyDomain = "/Verify.jsp";
    public static String userUidDomain = "uuid=";
    public static String jsonDomain = "&google_json=";
    public static String signatureDomain = "&signature=";
    public static String costDomian = "&cost=";

    /**
     * Asks the game list page for a date range, producing base + list page +
     * "start_date=<start>&end_date=<end>". Both dates are inserted as given, without URL encoding,
     * so their text must already be valid in a query string.
     */
    public String requestDate(String startDate, String endDate) {
        HttpsURLConnection conn = null;
        String retStr = null;
        String combinedDomain = strDomain + aiDomain + startDomain + startDate + "&" + endDomain + endDate;

        try {
            URL url = new URL(combinedDomain);
            conn = (HttpsURLConnection) url.openConnection();
            // Only connecting is limited to 20 000 ms; reading keeps the connection's default read
            // timeout.
            conn.setConnectTimeout(20000);
            InputStream is = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuffer buffer = new StringBuffer();
            String line = null;

            // readLine drops line breaks, so a body that spans several lines comes back joined
            // with no separators: "{\n\"a\":1\n}" becomes "{\"a\":1}".
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }

            is.close();

            Log.d("ASD", buffer.toString());

            retStr = buffer.toString();

        } catch (IOException e) {
            // The error is only printed and null is returned, so callers must check for null.
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return retStr;
    }

    /**
     * Requests odds for one game. The numbers become decimal text, so round 3 and game 12 give
     * "GameNumber=12&GameYear=<year>&GameRound=3".
     */
    public String requestOdds(int year, int round, int gameNumber) {
        HttpsURLConnection conn = null;
        String retStr = null;
        String yearStr = String.valueOf(year);
        String roundStr = String.valueOf(round);
        String gameNumberStr = String.valueOf(gameNumber);
        String combinedDomain = strDomain + oddsDomain + gameNumberDomain + gameNumberStr + "&"
                + gameYearDomain + yearStr+ "&"
                + gameRoundDomain + roundStr;

        try {
            URL url = new URL(combinedDomain);
            conn = (HttpsURLConnection) url.openConnection();
            conn.setConnectTimeout(20000);
            InputStream is = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuffer buffer = new StringBuffer();
            String line = null;

            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }

            is.close();

            Log.d("ASD", buffer.toString());

            retStr = buffer.toString();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return retStr;
    }

    /**
     * Uses the same list page as requestDate but adds no parameters, so the URL ends in a bare
     * "?".
     */
    public String requestAIList() {
        HttpsURLConnection conn = null;
        String retStr = null;
        String combinedDomain = strDomain + aiDomain;
        try {
            URL url = new URL(combinedDomain);
            conn = (HttpsURLConnection) url.openConnection();
            conn.setConnectTimeout(20000);
            InputStream is = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuffer buffer = new StringBuffer();
            String line = null;

            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }

            is.close();

            Log.d("ASD", buffer.toString());

            retStr = buffer.toString();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return retStr;
    }

    /**
     * Requests the record of one game, with gameKeyStr appended unencoded after "gamekey=".
     */
    public String requestRecord(String gameKeyStr) {
        HttpsURLConnection conn = null;
        String retStr = null;
        String combinedDomain = strDomain + recordDomain + recordGameKeyDomain + gameKeyStr;
        try {
            URL url = new URL(combinedDomain);
            conn = (HttpsURLConnection) url.openConnection();
            conn.setConnectTimeout(20000);
            InputStream is = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuffer buffer = new StringBuffer();
            String line = null;

            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }

            is.close();

            Log.d("ASD", buffer.toString());

            retStr = buffer.toString();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return retStr;
    }

    /**
     * Sends the uid, purchase JSON, signature and cost as a POST body and returns the server's
     * "Result" number. A return of -1 means no result was read.
     */
    public int requestGenuineBill(String strUid, String strJson, String strSignature, String strCost) {
        HttpsURLConnection conn = null;
        String retStr = "";
        String combinedDomain = strDomain + verifyDomain;
        int resultInt = -1;

        try {
            URL url = new URL(combinedDomain);
            conn = (HttpsURLConnection) url.openConnection();
            conn.setConnectTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // form values are URL-encoded so that '&', '=' and '+' in the purchase data survive
            String userUidStr = userUidDomain + URLEncoder.encode(String.valueOf(strUid), "UTF-8");
            String jsonStr = jsonDomain + URLEncoder.encode(String.valueOf(strJson), "UTF-8");
            String signatureStr = signatureDomain + URLEncoder.encode(String.valueOf(strSignature), "UTF-8");
            String costStr = costDomian + URLEncoder.encode(String.valueOf(strCost), "UTF-8");
            // The order matters, because only the uuid fragment lacks a leading '&'.
            // String.valueOf turns a null argument into the text "null", so a missing value is
            // sent as that word instead of causing an error.
            String postParam = userUidStr + jsonStr + signatureStr + costStr;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uuid",strUid);
            jsonObject.put("google_json",strJson);
            jsonObject.put("signature",strSignature);
            jsonObject.put("cost",strCost);

            OutputStream outputStream = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            writer.write(postParam);
            writer.flush();
            writer.close();
            outputStream.close();

            // The status is checked first, so any reply other than 200 skips parsing and leaves
            // resultInt at -1.
            int responseCode = conn.getResponseCode();
            if(responseCode == HttpsURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                inputStream.close();

                JSONObject resultJson = new JSONObject(buffer.toString());
                // getInt throws when the body is not JSON or has no numeric "Result" field, and
                // the catch below then leaves -1 as the return value.
                resultInt = resultJson.getInt("Result");

                retStr = "resultInt : " + resultInt;

                Log.d("ASD", retStr);

            }


        } catch (Exception e) {
            // Catching every Exception means this method never throws. resultInt stays -1 unless
            // the Result field was read successfully.
            e.printStackTrace();
        } finally {
            if(conn != null) {
                conn.disconnect();
            }
        }

        return resultInt;
    }
}
