/*
 * Ant task that re-encodes a text file line by line, reading ebcdicSourceFile as the EBCDIC code
 * page Cp037 and writing asciiDestFile as ISO-8859-1. A failure is logged and then rethrown as a
 * BuildException, so the build stops.
 */
package com.ibm.autopd.anttasks;

import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.internal.nls.Messages;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.util.FileUtils;

public class ConvertEbcdicToAscii extends Task {
 String ebcdicSourceFile;
 String asciiDestFile;    
 private static String sourceClass;
    private static Logger logger;

 public ConvertEbcdicToAscii()
 {
 }
    public void execute()
            throws BuildException
    {
        String method = "execute";//$NON-NLS-1$
        logger.entering(sourceClass, method);
        BufferedReader br = null;
        BufferedWriter bw = null;
        try
        {
            FileInputStream fstream = new FileInputStream(this.ebcdicSourceFile);
            // Decoding as Cp037 turns each source byte into its Unicode character; the ISO-8859-1
            // writer then replaces any character outside that set with a question mark.
            br = new BufferedReader(new InputStreamReader(fstream,"Cp037"));
            FileOutputStream fostream = new FileOutputStream(this.asciiDestFile);
             bw = new BufferedWriter(new OutputStreamWriter(fostream,"ISO-8859-1"));
             
            String strLine;
            //Read File Line By Line
            while ((strLine = br.readLine()) != null)   {
                bw.write(strLine);
                // readLine strips the original line endings and newLine writes the platform
                // separator, so line endings follow the running system and a last line without one
                // gains one.
                bw.newLine();
            }
            //Close the streams
            bw.flush();
          br.close();
          bw.close();
        }
        catch (Exception e)
        {//Catch exception if any
          logger.logp(Level.SEVERE, sourceClass, method,Messages.getString("EBCDIC_CONVERT_EX"), e);
          throw new BuildException(Messages.getString("EBCDIC_CONVERT_EX"), e);
        }
        finally
        {
          // Ant's FileUtils.close ignores null and errors on close, so these calls do no harm
          // after the closes above or when opening failed.
          FileUtils.close(br);
          FileUtils.close(bw);
        }
        logger.exiting(sourceClass, method);
    }

    public static void main(String[] args) throws Exception 
    {
    }
    
    public String getAsciiDestFile()
    {
        return asciiDestFile;
    }
    public void setAsciiDestFile(String asciiDestFile)
    {
        this.asciiDestFile = asciiDestFile;
    }
    public String getEbcdicSourceFile()
    {
        return ebcdicSourceFile;
    }
    public void setEbcdicSourceFile(String ebcdicSourceFile)
    {
        this.ebcdicSourceFile = ebcdicSourceFile;
    }

    static 
    {
        sourceClass = ConvertEbcdicToAscii.class.getName();
        logger = AutoPDLogger.logger;
    }
}
