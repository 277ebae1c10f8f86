/*
 * Keeps a queue of transaction log rows in a private file as one JSON document, and uploads the
 * whole document to a log server when run. The constructor first tries to load the saved document.
 * If that fails, it builds a fresh skeleton of device, carrier and game fields with an empty
 * transaction_logs_row array and saves it. addLogRow appends a row and rewrites the file. run
 * POSTs the document and, when the reply body contains SUCC, deletes the file and empties the
 * rows. logJson is the state these steps share, and the file holds exactly one writeUTF record of
 * it.
 */
package com.priterio;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TransactionLogger implements Runnable
{
    private MoActivity activity = null;
    /**
     * Directory priterio2 under the app's files dir; every file path here is built from it, and
     * saveBytes creates it on first write.
     */
    private File       logDir = null;
    /**
     * Name of the single log file inside logDir; loadLog, saveLog and run all address the same
     * file through it.
     */
    private String     fileName = "8926ad";
    //先jsonobject >> string, 然後再丟出去
    private JSONObject logJson = null;
    /**
     * Upload URL used by run; a field and a method may share a name in Java, so it coexists with
     * the static readStream method.
     */
    private String readStream = "https://log-server.example/mfs/log_execute.php?";
    public TransactionLogger(MoActivity act)
    {	        
        // logDir must be set before loadLog runs, because readFile builds its path from it.
        logDir = new File(act.getFilesDir(), "priterio2");
        activity = act;
        // LOGURL of the settings, where one is given, points the log at another server
        if (MData.getApp("LOGURL") != null)
        {
            readStream = MData.getApp("LOGURL");
        }
        // Rows saved by an earlier session survive because a readable file wins; a skeleton is
        // built only when the file is missing, is not one writeUTF record, or is not valid JSON.
        if(!loadLog())
        {
            //Create the new log structure
            try 
            {
                // org.json accepts single-quoted strings, so this text parses. The values are
                // pasted in unescaped, so one containing a single quote makes the parse throw; the
                // catch prints it and logJson stays null.
                String jsonLog = "{"+
                        "'transaction_logs_http': "+
                        "{" +
                            "'usi': "+"'" + getDeviceIdHash()+"',"+
                            "'hsi': "+"'" + getPhoneName()+"',"+
                            "'cpi': "+"'" + getCarrierCode()+"',"+
                            "'gmi': "+"'" + activity.getGameCode()+"',"+
                            "'mcc': "+"'" + activity.getMCC()+"',"+
                            "'mnc': "+"'" + activity.getMNC()+"',"+
                            "'cni': "+"'" + activity.getChannelID()+"',"+
                            "'kwd': "+"'" + activity.getKeyword()+"',"+
                            "'osi': 'A',"+
                            "'dci': "+"'" + activity.getChannelID()+"',"+
                            "'cpt': "+"'" + getProviderType()+"',"+
                            "'hmi': "+"'" + getManufacturerId()+"',"+
                            "'transaction_logs_row':"+
                            "["+
                            "]"+
                         "}"+
                 "}";
                logJson = new JSONObject(jsonLog);
                // Saving right away means the next launch loads this skeleton instead of
                // rebuilding it.
                saveLog();
            }
            catch (Exception e) 
            {
                e.printStackTrace();
            }       
        }
    }   
    
    /**
     * Returns true only when the file exists, its bytes decode as one readUTF string, and that
     * string parses as JSON; logJson is replaced only in that last case.
     */
    private boolean loadLog()
    {
        boolean                 result          = false;
        ByteArrayInputStream    byteInput       = null;
        DataInputStream         dataInput       = null;
        // readFile gives null for a missing or unreadable file, which skips straight to returning
        // false.
        byte[]  tem = readFile(fileName);
        if(tem != null){
        byteInput = new ByteArrayInputStream(tem);
        dataInput = new DataInputStream(byteInput);
        String logString = "";
        try
        {
            logString = dataInput.readUTF();
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            return result;
        }
        try {
            logJson = new JSONObject(logString);
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
            }
        }
        
        return result;
    }
         
    /**
     * Reads the whole file under logDir into memory and returns its bytes, or null when opening or
     * reading throws. The loop reads in chunks of up to 8096 bytes while available reports data
     * left.
     */
    private byte[] readFile(String abFileName)
    {
        byte[] result = null;
        BufferedInputStream inFile = null;
        ByteArrayOutputStream  outputStream = new ByteArrayOutputStream();
        try
        {
            inFile = new BufferedInputStream(new FileInputStream(logDir+"/"+abFileName));                
            byte[] tem = new byte[8096];
            int len = 0;
            do
            {
                if(inFile.available() > 0)
                {
                    len = inFile.read(tem);
                    outputStream.write(tem,0,len);
                }
                else    break;
                
            }while(true);

            inFile.close();
            result = outputStream.toByteArray();
        }
        catch (Exception ex)
        {
            if(inFile != null)
            {
                try   {    inFile.close(); }
                catch (Exception ex2){   }
            }
        }
        finally
        {
            if(inFile != null)
            {
                try   {    inFile.close(); }
                    catch (Exception ex2){   }
            }
        }
        return result;
    }
    
    /**
     * Serialises logJson, or an empty string when it is null, and overwrites the log file with it;
     * callers ignore the returned value.
     */
    private boolean saveLog()
    {
        String temLogJson = "";
        if(logJson != null)
        {
             temLogJson = logJson.toString();
        }
        saveUtf(fileName,temLogJson);
        return false;
    }
    
    /**
     * Collects every line from the reader, each followed by a newline, so a body of SUCC comes
     * back as "SUCC\n". It returns an empty string if reading throws and always closes the reader.
     */
    private static  String  readStream(InputStreamReader sr)
    {
        final BufferedReader bufferedReader = new BufferedReader(sr);
        String           line           = null;
        final StringBuilder stringBuilder = new StringBuilder();
        String result = "";
        try
        {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            while ((line = bufferedReader.readLine()) != null)
            {
                stringBuilder.append(line + "\n");
            }
            result = stringBuilder.toString();
        }
        catch (Exception fnfe)
        {
            result = "";
        }
        finally
        {
            if (sr != null)
            {
                try   {    sr.close(); }
                catch (Exception ignored)   {   }
            }
        }
        return result;
    }

        
    /**
     * Encodes the text as one writeUTF record, a two-byte length followed by modified UTF-8, which
     * is what loadLog reads back with readUTF. A log whose encoded form exceeds 65535 bytes makes
     * writeUTF throw, so saveBytes is not reached and the file keeps its previous contents.
     */
    private boolean saveUtf(String abFileName,String line)
    {
        boolean                     result = false;
        ByteArrayOutputStream       outputStream    =  new ByteArrayOutputStream();
        DataOutputStream            dataOutput      = new DataOutputStream(outputStream);
        try
        {
            dataOutput.writeUTF(line);      
            dataOutput.flush();            
            byte[] byteData = outputStream.toByteArray();
            result = saveBytes(abFileName, byteData);
            dataOutput.close();
            outputStream.close();
            dataOutput = null;
            outputStream = null;
            result = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                dataOutput.close();
                outputStream.close();
            }
            catch (Exception e)
            {
                dataOutput = null;
                outputStream = null;
            }
        
        }

        return result;
    }   
        
    /**
     * Creates logDir if needed, then truncates and rewrites the named file with the given bytes;
     * returns false when any step throws.
     */
    private boolean saveBytes(String fileName,byte[] byteValue)
    {
        boolean                     result = true;
        BufferedOutputStream        output = null;
        try
        {
            if(!logDir.exists())     logDir.mkdirs();
            File controfile = new File(logDir +"/"+ fileName);
            controfile.createNewFile();
            output = new BufferedOutputStream(new FileOutputStream(controfile));
            output.write(byteValue);
            output.flush();
            output.close();
        }
        catch (Exception  e)
        {
             result = false;
        }
        finally
        {
            try
            {
                output.close();
            }
            catch (Exception e)
            {
            }
        }
        return result;
    }   
    
    
    /**
     * Hex form of the MD5 digest of the string's default-charset bytes, or an empty string if MD5
     * is unavailable. Each byte is written without zero padding, so 0x0a becomes "a" rather than
     * "0a", and the result can be shorter than 32 characters.
     */
    private static String md5(String s) {
        String MD5 = "";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i=0; i<messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return MD5;
    } 
    
    
    /**
     * Device id from the telephony service (null becomes empty), hashed with md5 and cut to its
     * first 16 characters. Any exception, such as a SecurityException from getDeviceId, yields an
     * empty string.
     */
    public final String getDeviceIdHash()
    {
        TelephonyManager telephonyManager = null;
        String deviceId = "0";
        String codeMd5 = "";
        try
        {
            telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();    
            if(deviceId == null)    deviceId ="";          
            codeMd5 = md5(deviceId);
            if(codeMd5.length() > 16)
            {
                codeMd5 = codeMd5.substring(0,16);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            codeMd5 = "";
        }
        return codeMd5;
    }        

    /**
     * A config code longer than 13 characters uses the extended layout, where carrier, provider
     * type and manufacturer are read from fixed positions in the code.
     */
    private static boolean hasExtendedConfig() 
    {
        return (MConfig.file.getConfigCode().length() > 13);
    }    

    //cpi
    private static String getCarrierCode(){
    	// Extended code "ABCDEFGHIJKLMN" gives "EFG" (indices 4 to 6); a short code "ABCDEFG"
    	// gives its first two characters, "AB". A code shorter than two characters makes substring
    	// throw.
    	String end = MConfig.file.getConfigCode();
		if (end.length() > 13) {
			end = end.substring(4, 7);
		} else {
			end = end.substring(0, 2);
		}
		return end;
    }
    
    private String getProviderType() 
    {
        String gConfString = MConfig.file.getConfigCode();
        // Extended code "ABCDEFGHIJKLMN" gives "D" (index 3); otherwise the activity's own
        // provider type is used.
        String result =  hasExtendedConfig()?
            gConfString.substring(3,4):
            activity.getGameProviderType();
        return result;
    }
    
     private String getManufacturerId() 
     {
        String gConfString = MConfig.file.getConfigCode();
        // Extended code "ABCDEFGHIJKLMN" gives "LM" (indices 11 and 12); otherwise the activity
        // supplies the manufacturer id.
        String result = (hasExtendedConfig())? 
            gConfString.substring(11,13):
            activity.getHandsetManufaturerID();
        return result;
    }
    
   //phone device
    private String getPhoneName()
    {
    	// Fallback returned when the activity's getPhoneName throws.
    	String phoneName = "I9100";
    	try 
    	{
    		phoneName = activity.getPhoneName();
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}
    	return phoneName;
    }
    
    /**
     * Parses the row text as a JSON object, appends it to transaction_logs_row, and rewrites the
     * whole file. Invalid row JSON, or a null logJson, is caught and printed, and the row is
     * dropped.
     */
    public final boolean addLogRow(String aboJsonStringLog) 
    {
        boolean result = false;
        JSONObject transactionLog = null;
        JSONArray logArray = null;
        try 
        {
            transactionLog = (JSONObject)logJson.get("transaction_logs_http");
            JSONObject updatedTransactionLog = new JSONObject(aboJsonStringLog);
            logArray = transactionLog.getJSONArray("transaction_logs_row");
            // The array is the one held inside logJson, so appending here changes logJson in
            // place, and the following saveLog persists it.
            logArray.put(updatedTransactionLog);
            updatedTransactionLog = null;
            transactionLog = null;
            saveLog();
        }
        catch (Exception e2) 
        {
            e2.printStackTrace();
        }        
        return result;
    }
    
    /**
     * Builds the same skeleton as the constructor, with current values, but returns it without
     * storing or sending it: the description of a PayPal payment.
     */
    public final String getPaymentDescription()
    {
    	String temLogJson = "";
    	// The text is returned unparsed, so callers receive the single-quoted form, not the
    	// double-quoted JSON that logJson.toString would produce.
    	temLogJson = "{"+
        	   "'transaction_logs_http': "+
        	   "{" +
                   "'usi': "+"'" + getDeviceIdHash()+"',"+
                   "'hsi': "+"'" + getPhoneName()+"',"+
                   "'cpi': "+"'" + getCarrierCode()+"',"+
                   "'gmi': "+"'" + activity.getGameCode()+"',"+
                   "'mcc': "+"'" + activity.getMCC()+"',"+
                   "'mnc': "+"'" + activity.getMNC()+"',"+
                   "'cni': "+"'" + activity.getChannelID()+"',"+
                   "'kwd': "+"'" + activity.getKeyword()+"',"+
                   "'osi': 'A',"+
                   "'dci': "+"'" + activity.getChannelID()+"',"+
                   "'cpt': "+"'" + getProviderType()+"',"+
                   "'hmi': "+"'" + getManufacturerId()+"',"+
                   "'transaction_logs_row':"+
                   "["+               
                   "]"+
                "}"+
        "}";
    	
		return temLogJson;        	
    }

	/**
	 * Network body of the Runnable. Android rejects network calls on the main thread, so this has
	 * to run on a worker thread.
	 */
	@Override
	public final void run() 
	{
		HttpURLConnection con = null;
		InputStreamReader readstream = null;
    	OutputStream stru = null;
        byte[] temArr = null;
        String temLogJson = null;
    try
    {
		con = (HttpURLConnection)new URL(readStream).openConnection();
    	con.setDoOutput(true);
        con.setDoInput(true);
        con.setRequestMethod("POST");
        // toString writes standard double-quoted JSON, whatever quotes the skeleton was parsed from.
        temLogJson = logJson.toString();
        con.setRequestProperty("Content-Type","application/json");

        // The body is the whole document, every queued row included, encoded as UTF-8.
        temArr = temLogJson.getBytes("UTF8");

        stru = con.getOutputStream();
        stru.write(temArr);            
        stru.flush(); 
        // getResponseCode completes the exchange; any status other than 200 leaves the file and
        // the rows in place for a later run.
        int resultCode = con.getResponseCode();
        if(resultCode == HttpURLConnection.HTTP_OK)
        {
            String result = "";           
            readstream = new InputStreamReader(con.getInputStream()); 
            result = readStream(readstream);                
            // A 200 response alone is not enough; the file and the in-memory rows are cleared only
            // when the body contains "SUCC", so failed uploads stay queued.
            final int findSubstring = result.indexOf("SUCC");
            if (findSubstring >= 0) 
            {
                try 
                {                       
                    // The file is deleted and the in-memory rows are replaced with an empty array,
                    // so the next addLogRow rewrites the file from a document that has only the
                    // header fields.
                    new File(logDir +"/"+ fileName).delete();
                    logJson.getJSONObject("transaction_logs_http").put("transaction_logs_row", new JSONArray());
    	        }
    	        catch (Exception e) 
                {
    	            e.printStackTrace();
    	        }
            }
            result = null;
        }
        if(stru!=null)  stru.close();
    }
	catch(Exception e){	e.printStackTrace(); }
	finally { if(con!=null) con.disconnect(); }
	}
}
