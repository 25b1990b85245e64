/*
 * Stream helpers that read a whole stream into one string and change file permissions through a
 * shell command.
 */
package com.netease.v5.update;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamUtil
{    
    public static String readStream(InputStream inputStream)
    {    
        // Decodes using the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line = null;
        StringBuilder sb = new StringBuilder();
        
        try {
            // Line terminators are dropped and nothing is put between lines, so "a\nb" comes back
            // as "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        }
        catch (IOException e) {
            // On a read error, the text read so far is returned.
            e.printStackTrace();
        }
        finally {
            try {
                // The stream is closed on every path, so callers cannot reuse it.
                inputStream.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return sb.toString();
    }

    /** Runs chmod with the given permission on the path. */
    private static void chmod(String permission, String path) {  
        try {  
            String command = "chmod " + permission + " " + path;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
    }
}
