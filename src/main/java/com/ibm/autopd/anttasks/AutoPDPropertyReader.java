/*
 * Ant task that reads a simple key=value text file named by fileName and copies the value stored
 * under the name attribute into the project property named by key. getProperties fills a private
 * table from the file, getValue looks one key up in it, and execute joins the two. A read failure
 * only prints a stack trace, and the lookup then runs on whatever was loaded. A missing or empty
 * value leaves the project property untouched.
 */
package com.ibm.autopd.anttasks;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class AutoPDPropertyReader extends Task{

    public String fileName;
    public String key;
    public String name;
    /**
     * Filled by getProperties and kept for the life of the instance, so entries from earlier reads
     * stay unless a later read overwrites them.
     */
    private Hashtable properties;
    
    public AutoPDPropertyReader()
    {
        properties = new Hashtable();
    }
    public void execute()
        throws BuildException
        {
           try
           {
               getProperties();
           }
           catch (Exception e)
           {
               e.printStackTrace();
           }

           String value = getValue(name);
        if(value!=null && !"".equals(value))
        {
            this.getProject().setProperty(key, value);
        }
       
        
        }

    public String getValue(String mykey)
    {
        String newValue = (String)properties.get(mykey);
        return newValue;
        
    }
    
    /**
     * Each line is trimmed and split at its first equals sign, and both sides are trimmed: a = b=c
     * stores key a with value b=c. Lines with no equals sign, or that start with one, are skipped,
     * and a repeated key keeps its last value. The file is decoded with the platform default
     * charset.
     */
    public void getProperties() throws Exception
     {
         File file = new File(this.fileName);
         FileInputStream fis = new FileInputStream(file);
         InputStreamReader isr = new InputStreamReader(fis);
         BufferedReader br = new BufferedReader(isr);
         String line = null;
         String keyStr = null;
         String valueStr = null;
         int eqPos = -1;
         while ( ( line = br.readLine() ) != null )
         {
              line = line.trim();
             eqPos = line.indexOf('=');
             if ( eqPos > 0 )
             {
                 keyStr = line.substring(0, eqPos).trim();
                 valueStr = line.substring(eqPos+1).trim();
                 properties.put(keyStr,valueStr);
             }
         }
         fis.close();         
     }
    public String getFileName()
    {
        return fileName;
    }
    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }
    public String getKey()
    {
        return key;
    }
    public void setKey(String key)
    {
        this.key = key;
    }
    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    /**
     * Manual check that loads one fixed file path and prints the value of a single key.
     */
    public static void main(String[] args) 
    {
        AutoPDPropertyReader apdpr = new AutoPDPropertyReader();
        apdpr.fileName = "C:\\ibm\\PortalServer\\wps.properties";
        try
        {
            apdpr.getProperties();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        apdpr.name = "ProfileDirectory1";
        String value = apdpr.getValue(apdpr.name);
        System.out.println(value);
        if(value == null)
        	System.out.println("Hi");

        if(value!=null && !"".equals(value))
        {
            System.out.println("Value of " + apdpr.name + " is " + value);
        }
    }
    
}
