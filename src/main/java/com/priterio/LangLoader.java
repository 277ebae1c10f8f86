package com.priterio;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.jar.JarFile;

/**
 * Loads locale key/value pairs and UI strings from the record store, falling back to the language
 * file bundled in the APK. run() downloads a newer file in the background and then selects the
 * locale again. All file state is static, so every instance shares it.
 */
public final class LangLoader implements Runnable {

    // File name of the language file that is being parsed.
    private static String langFileName = "mo_lang_global.dat";

    /**
     * InputStream to the language file.
     */
    private static InputStream langStream;

    /**
     * DataInputStream used to read the language file.
     */
    private static DataInputStream langReader;

    /**
     * Strings used by the UI, filled from the first row of the language file
     * or appended with addString.
     */
    private static String strings[] = new String[60];

    /**
     * Version of the loaded locale data.
     */
    private static String localeVersion = "";

    /**
     * Number of strings available in the language file.
     */
    private static int stringCount = 0;

    /**
     * Number of columns in the language file.
     */
    private static int columnCount = 0;

    /**
     * Activity whose package code path holds the language assets.
     */
    private Activity activity;

    /**
     * Next position in the strings array filled by addString.
     */
    private int index = 0;

    // Language string keys.

    private static String[] langKeys;

    // Language string values.

    private static String[] langValues;

    /**
     * Language code of the locale being loaded.
     */
    private String localeCode = "";

    /**
     * True once the locale update has been started.
     */
    private boolean updateStarted = false;

    /**
     * Update Thread.
     */
    private Thread updateThread = null;

    /**
     * Where to look for the update.
     */
    private String updateUrl = null;

    /**
     * Creates a loader for the language files of this application.
     *
     * @param activity Parent activity that constructed this LangLoader.
     */
    public LangLoader(Activity activity) {
        this.activity = activity;
        // Every slot starts empty so getString never returns null for a slot the file leaves
        // unset. The array is static, so constructing another loader clears the shared strings.
        for (int i = 0; i < strings.length; i++) {
            strings[i] = "";
        }
    }

    /**
     * @param index Index position in the array reserved for UI strings.
     * @return String stored at the specified index.
     */
    public static String getString(int index) {
        // No bounds check: index must be 0..59 or this throws ArrayIndexOutOfBoundsException.
        return strings[index];
    }

    /**
     * Reads the stream fully and saves it into the record if it holds at least 256 bytes.
     *
     * @param in InputStream
     * @param recordName Name of record to save the input stream into.
     * @throws IOException
     */
    private static void saveStream(final InputStream in, final String recordName) throws IOException {

        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len;
            // The loop stops at end of stream (-1) and also on a zero-length read.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }

            // Data under 256 bytes is dropped, so a short download leaves the existing record as
            // it was.
            if (out.size() >= 256)
                MData.writeRecordByte(recordName, out.toByteArray());

        } finally {
            try {
                out.close();
            } catch (final Exception e) {
            }
        }
    }

    /**
     * Set the locale depending on the languages supported for the current MCC.
     */
    private void selectLocale() {
        // Chooses the only language offered for the MCC, else the device language if the MCC lists
        // it, else "en". The first call loads the keys and starts the download. Later calls, made
        // from run() after the download, load the full record through setLocale and fall back to
        // en/INTL.
        final String[] languages = MData.mccCountryLanguage;

        if (languages != null) {
            final String currentLanguageISO = MData.localISOCode;
            String newLanguageISO = null;

            if (languages.length == 1) {
                newLanguageISO = languages[0];
            } else {
                for (int i = 0; i < languages.length; i++) {
                    final String languageISO = languages[i];
                    if (languageISO.equals(currentLanguageISO)) {
                        newLanguageISO = currentLanguageISO;
                        break;
                    }
                }
            }

            if (newLanguageISO == null) {
                newLanguageISO = "en";
            }

            final boolean countryMCC = !MData.mccCountry.equals("INTL") && currentLanguageISO.equals(newLanguageISO);

            this.localeCode = newLanguageISO;

            if (!this.updateStarted) {
                this.updateStarted = true;

                final String domain = MoActivityInf.con.getCountryDomain().trim();
                final String region = MoActivityInf.con.getRegion().trim();
                // Keys are read and the streams closed before the update thread starts writing the
                // same record.
                this.loadLocaleData(newLanguageISO, region, domain);

                this.closeStreams();

                try {

                    String urlCountryDomain = domain;
                    // INTL is requested as UK in the URL only; run() still names the record with
                    // the configured domain.
                    if (domain != null && domain.equalsIgnoreCase("INTL")) {
                        urlCountryDomain = "UK";
                    }
                    String data = "";
                    data += "mode=update_locale&";
                    data += "servicetype=MBIZ_FREEMIUM&";
                    data += "platformid=" + MoActivityInf.con.getPlatformName(MoActivityInf.con.getPlatform()) + "&";
                    data += "gameid=" + MoActivityInf.mInstance.getGameCode() + "&";
                    data += "serialcode=" + MoActivityInf.con.getRealSerial() + "&";
                    data += "infoversion=" + MoActivityInf.con.getResVersion() + "&";
                    // Example: language "en" with domain "INTL" gives localeid=en-UK.
                    data += "localeid=" + newLanguageISO + "-" + urlCountryDomain + "&";
                    // This is the version read just above; if that read failed before the version,
                    // it keeps its previous value.
                    data += "localeversion=" + localeVersion;

                    String urlPrefix = MoActivityInf.con.getUpdateURL();
                    if (urlPrefix == null)
                        urlPrefix = "http://update.sdk-host.example/index.php?";
                    // No separator is added, so the configured prefix must end with '?' or '&'.
                    this.updateUrl = urlPrefix.trim() + data;

                    if (this.updateThread != null) {
                        try {
                            this.updateThread = null;
                        } catch (final Exception e) {
                        }
                    }

                    // start a thread trying to update the locale file in
                    // the background without blocking all processing.
                    if (this.updateThread == null) {
                        // run() downloads into the record and then calls selectLocale again.
                        // updateStarted is already true then, so that call loads via setLocale and
                        // no second download starts.
                        this.updateThread = new Thread(this);
                        this.updateThread.start();
                    }
                } catch (final Exception e) {
                }
            } else if (!this.setLocale(newLanguageISO, null, null)) {
                this.setLocale("en", "INTL", "INTL");
            }
        }
    }

    /**
     * Open the specified record. If the record has not been found an error is
     * set.
     *
     * @param recordName Name of the record to be opened.
     * @return True if the record was opened successfully else false.
     */
    private static boolean openRecordStream(final String recordName) {
        // The opened stream is left in the static langStream for the caller to read. The result is
        // false whenever MData.rmsErrorScreen is set.
        boolean result = false;

        try {
            result = (langStream = MData.getRecordDataInputStream(recordName)) != null;
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return !MData.rmsErrorScreen ? result : false;
    }

    /**
     * Reads the keys of the locale from RMS, or from the bundled assets if the
     * record is missing.
     *
     * @param lang Locale language ISO Code. This should be an ISO639 language
     * code.
     * @param region Country region used to retrieve the correct file.
     * @param domain Country Domain
     * @return True if the locale data was read else False.
     */
    private boolean loadLocaleData(final String lang, final String region, final String domain) {
        // Reads only the header and the key/value rows, from the record if it opens, else from the
        // bundled asset. The asset is not copied into the record store here.
        boolean result = true;

        try (final JarFile file = new JarFile(this.activity.getPackageCodePath())) {
            // Example: region "EU", lang "en", domain "INTL" gives record "EU_en_INTL" and asset
            // assets/MZ_LANG/MZ_EU/mo_lang_en_INTL.dat.
            final String recordName = region + "_" + lang + "_" + domain;

            if (!(MData.checkRMSFile(recordName) && openRecordStream(recordName))) {

                langFileName = "MZ_" + region + "/mo_lang_" + lang + "_" + domain + ".dat";
                langStream = file.getInputStream(file.getJarEntry("assets/MZ_LANG/" + langFileName));
            }

            langReader = new DataInputStream(langStream);

            // Layout: UTF version, int row count, int column count, then one UTF "key-value" line
            // per row, then rows x columns UTF cells.
            localeVersion = langReader.readUTF();

            stringCount = langReader.readInt();

            columnCount = langReader.readInt();

            langKeys = new String[stringCount];
            langValues = new String[stringCount];

            for (int i = 0; i < stringCount; i++) {
                // The key is the text before the first hyphen and the value the next segment.
                // Anything after a second hyphen is dropped. A line with no hyphen throws, and the
                // whole load fails.
                final String lines[] = langReader.readUTF().trim().split("-");
                langKeys[i] = lines[0];
                langValues[i] = lines[1];
            }
        } catch (final Exception e) {
            langKeys = null;
            result = false;
        }
        return result;
    }

    /**
     * Close all the open Input streams and set them to null, so they won't be
     * accessed again.
     */
    private static void closeStreams() {
        // Closing the reader also closes langStream, so the second close is on a closed stream;
        // errors are ignored.
        try {
            if (langReader != null) {
                langReader.close();
            }

            if (langStream != null) {
                langStream.close();
            }
        } catch (final Exception e) {
        }

        langReader = null;

        langStream = null;

        System.gc();
    }

    /**
     * Delete the specified record if it exists.
     *
     * @param recordName Name of the record to delete.
     */
    private static void deleteRecord(final String recordName) {
        try {
            MData.deleteRecordFile(recordName);

            System.gc();
        } catch (final Exception ex) {
        }
    }

    /**
     * Loads the locale from RMS. If the locale did not exist in RMS the
     * language data matching the specified parameters is copied from the
     * bundled assets into RMS first. The first row of the table fills the UI
     * strings.
     *
     * @param lang Locale language ISO Code. This should be an ISO639 language
     * code.
     * @param region Country region used to retrieve the correct file.
     * @param domain Country Domain
     * @return True if the locale data was read else False.
     */
    private boolean loadLocaleRecord(final String lang, final String region, final String domain) {
        // Like loadLocaleData, but a missing record is first filled from the bundled asset. It
        // also reads the cell table to fill the UI strings. Streams are always closed on return.
        boolean result = true;

        try (final JarFile file = new JarFile(this.activity.getPackageCodePath())) {

            final String recordName = region + "_" + lang + "_" + domain;

            if (!(MData.checkRMSFile(recordName) && openRecordStream(recordName))) {

                langFileName = "MZ_" + region + "/mo_lang_" + lang + "_" + domain + ".dat";

                langStream = file.getInputStream(file.getJarEntry("assets/MZ_LANG/" + langFileName));

                // The old record is deleted first. saveStream consumes the asset stream, so
                // reading continues only from the reopened record.
                deleteRecord(recordName);
                saveStream(langStream, recordName);
                openRecordStream(recordName);
            }

            langReader = new DataInputStream(langStream);

            localeVersion = langReader.readUTF();

            stringCount = langReader.readInt();

            columnCount = langReader.readInt();

            langKeys = new String[stringCount];

            langValues = new String[stringCount];

            for (int keyIndex = 0; keyIndex < stringCount; keyIndex++) {
                final String[] keyValue = langReader.readUTF().trim().split("-");

                langKeys[keyIndex] = keyValue[0];

                langValues[keyIndex] = keyValue[1];
            }

            // Only row 0 is kept: column j goes to strings[j], and a cell "x" keeps the current
            // string. Other rows are read only to move past them. More than 60 columns throws
            // after some strings were already set.
            for (int i = 0; i < stringCount; i++) {
                for (int j = 0; j < columnCount; j++) {
                    if (i == 0) {
                        final String upperCase = langReader.readUTF().trim();

                        if (!upperCase.equals("x")) {
                            strings[j] = upperCase;
                        }
                    } else {
                        langReader.readUTF();
                    }
                }
            }

        } catch (final Exception e) {
            result = false;
        } finally {
            closeStreams();
        }

        return result;
    }

    /**
     * Reset the position at which addString stores the next UI string.
     */
    public final void reset() {
        index = 0;
    }

    /**
     * Append a new string to the end of the UI strings.
     * @param value String value to be appended to the UI strings.
     */
    public final void addString(String value) {
        // Once 60 strings are stored, further values are dropped until reset.
        if (index >= 0 && index < strings.length) {
            strings[index] = value;
            index++;
        }
    }

    /**
     * Loads the full record for lang. A null region or domain falls back to the configured value.
     */
    public final boolean setLocale(final String lang, final String region, final String domain) {
        this.localeCode = lang;
        final boolean countryMCC = !MData.mccCountry.equals("INTL") && MData.localISOCode.equals(lang);
        return this.loadLocaleRecord(lang, region == null ? MoActivityInf.con.getRegion().trim() : region, domain == null ? MoActivityInf.con
                .getCountryDomain().trim() : domain);
    }

    // update thread
    public final void run() {
        // When started before selectLocale has run, updateUrl is null and the URL constructor
        // throws. The catch runs with no record name yet, and selectLocale then does the first
        // real load and starts the download.
        InputStream in = null;
        String recordName = "";

        try {
            final URLConnection connection = new URL(this.updateUrl).openConnection();
            connection.connect();
            in = connection.getInputStream();
            final String region = MoActivityInf.con.getRegion().trim();
            final String domain = MoActivityInf.con.getCountryDomain().trim();
            recordName = region + "_" + this.localeCode + "_" + domain;

            // Any failure deletes the record so the next load falls back to the bundled file.
            saveStream(in, recordName);
            in.close();

        } catch (final Exception e) {
            deleteRecord(recordName);
        } finally {
            if (in != null) {
                try {
                    in.close(); // close stream
                } catch (final Exception ignore) {
                }
            }
        }
        // Runs after failed downloads too, so the locale is always reloaded.
        this.selectLocale();
    }
}
