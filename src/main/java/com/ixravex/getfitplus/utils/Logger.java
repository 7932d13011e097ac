/*
 * Writes debug messages to Logcat and appends lines to a text file in a directory on external
 * storage; all file lines except the banner lines carry a timestamp. Everything is gated by the
 * static DEBUG flag. When the flag is off, the Logcat methods do nothing and each file method
 * instead deletes the whole log directory. The flag is also switched off for the rest of the
 * process the first time a file method finds the directory missing, so file logging needs that
 * directory to exist already.
 */
package com.ixravex.getfitplus.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class designed for writing tags and other useful information into Android LogCat <br />
 * and into a file on external memory device.
 *
 */
public abstract class Logger
{

    /**
     * Not final because initIsNotExist turns it off; no shown code turns it back on.
     */
    private static boolean DEBUG = false; // Set this true for debug log.

    private static final String DEFAULT_TAG = "GetFitTag";
    private static final String FILE_NAME = "GetFitLog.txt";
    private static final String LOGGER_DIR = "GetFitLog";
    /**
     * Computed once when the class loads, from the external storage root.
     */
    private static final String PATH = Environment.getExternalStorageDirectory().getPath() + "/" + LOGGER_DIR;

    /**
     * Writes
     *
     * @param _msg
     *            message string
     */
    public static void Log(String _msg)
    {
        if (DEBUG)
            Log.d(DEFAULT_TAG, _msg);
    }

    /**
     * Writes
     *
     * @param _tag
     *            tag what message belong to
     * @param _msg
     *            message string
     */
    public static void Log(String _tag, String _msg)
    {
        if (DEBUG)
            Log.d(_tag, _msg);
    }

    /**
     * Writes
     *
     * @param _tag
     *            tag what message belong to
     * @param _msg
     *            message string
     */
    public static void LogI(String _tag, String _msg)
    {
        if (DEBUG)
            Log.i(_tag, _msg);
    }

    public static void restRequestWriteLog(String _textLog)
    {
        if (DEBUG)
        {
            File dir = new File(PATH);
            File logFile = new File(PATH, FILE_NAME);
            // Must come before the write, because it creates the file or disables logging when the
            // directory is absent. In that case the write below still runs, fails with an
            // IOException and is caught.
            initIsNotExist(dir, logFile);
            try
            {
                String text = getCurrentLogDate() + "Rest_Method-request:  " + _textLog;
                writeToFile(logFile, text);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // With logging off, every call to a file method removes the log directory and
            // everything in it.
            deleteFile();
        }
    }

    public static void bleServiceWriteLog(String _action)
    {
        if (DEBUG)
        {
            File dir = new File(PATH);
            File logFile = new File(PATH, FILE_NAME);
            initIsNotExist(dir, logFile);
            try
            {
                String text = getCurrentLogDate() + "Ble_service_method-action:  " + _action;
                writeToFile(logFile, text);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            deleteFile();
        }
    }

    public static void restAnswerWriteLog(String _answerURL, String _codeStatus)
    {
        if (DEBUG)
        {
            File dir = new File(PATH);
            File logFile = new File(PATH, FILE_NAME);
            initIsNotExist(dir, logFile);
            try
            {
                // Yields, for example, "<stamp>Rest_Method-answer :  Status=200 != <url>", with
                // two spaces after the colon.
                String text = getCurrentLogDate() + "Rest_Method-answer : " + " Status=" + _codeStatus + " != " + _answerURL ;
                writeToFile(logFile, text);
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            deleteFile();
        }
    }

    public static void screenWriteLog(String _textLog)
    {
        if (DEBUG)
        {
            File dir = new File(PATH);
            File logFile = new File(PATH, FILE_NAME);
            initIsNotExist(dir, logFile);
            try
            {
                // Section banner with no timestamp, such as "========== Main  ==========" for
                // "Main".
                String text = "========== " + _textLog + "  ==========";
                writeToFile(logFile, text);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            deleteFile();
        }
    }

    public static void dbSynchronizeWriteLog(String _textLog)
    {
        if (DEBUG)
        {
            File dir = new File(PATH);
            File logFile = new File(PATH, FILE_NAME);
            initIsNotExist(dir, logFile);
            try
            {
                String text = getCurrentLogDate() + "DBSynchronizer:  " + _textLog ;
                writeToFile(logFile, text);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            deleteFile();
        }
    }

    private static String getCurrentLogDate()
    {
        // Millisecond timestamp in the device's default zone, wrapped in angle brackets and joined
        // to the text with no space.
        SimpleDateFormat logdateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String logDate = logdateformat.format(new Date());
        return "<" + logDate + ">";
    }

    /**
     * Only creates the file. A missing directory is not created; logging is switched off instead.
     */
    private static void initIsNotExist(File _dir, File _file)
    {
        if (!_dir.exists())
        {
            DEBUG = false;
        }
        else if (!_file.exists())
        {
            initLogFile(_file);
        }
    }

    private static void initLogFile(File _file)
    {
        try
        {
            _file.createNewFile();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    private static void writeToFile(File _file, String _text) throws IOException
    {
        // true opens the file in append mode. The file is opened and closed for every line, so
        // each line is on disk once the call returns.
        BufferedWriter writer = new BufferedWriter(new FileWriter(_file, true));
        writer.append(_text);
        writer.newLine();
        writer.close();
    }

    private static void deleteFile()
    {
        File dir = new File(PATH);
        if (dir.exists())
        {
            delete(dir);
        }
    }

    private static void delete(File _fileOrDir)
    {
        // Children are deleted first because File.delete removes a directory only when it is
        // empty.
        if (_fileOrDir.isDirectory())
            for (File child : _fileOrDir.listFiles())
            {
                delete(child);
            }
        _fileOrDir.delete();
    }
}
