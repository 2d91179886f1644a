/*
 * Requests each URL passed to the task on a background thread, one after another, and reads every
 * response body into one buffer that is only printed to standard output. An exception at any URL
 * ends the loop for the remaining URLs and is printed. The task always yields null, so its result
 * carries nothing.
 */
package com.draviria.backend;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServerNotifier extends AsyncTask<String, Void, String>
{
    @Override
    protected String doInBackground(String... params)
    {
        try
        {
            // One buffer serves all URLs, so the output printed after the second URL still
            // contains the first URL's body.
            StringBuffer output  = new StringBuffer();
            for (String nurl  : params)
            {
                URL url = new URL(nurl);
                System.out.println("in ServerNotifier: CentralXpromo - url to hit is: " + nurl);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);

                // getResponseCode sends the request; for codes of 400 and above getInputStream
                // then throws, which ends the loop through the catch.
                int respondCode = conn.getResponseCode();
                System.out.println("in ServerNotifier: CentralXpromo - response code is: " + respondCode);
                Utility.DoneHandlerInputStream is = new Utility.DoneHandlerInputStream(conn.getInputStream());
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = rd.readLine()) != null)
                {
                    output.append(line);
                }

                rd.close();
                System.out.println("in ServerNotifier: CentralXpromo - output got is: " + output);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("CentralXpromo - Exception caught");
        }
        return null;
    }

}
