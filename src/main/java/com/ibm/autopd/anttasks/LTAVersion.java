/*
 * Turns a product name and version, given as task attributes, into a version label and stores it
 * in the Ant project property named by ltaVersion. Portal versions in the 5.0 and 5.1 families
 * collapse to "5.0" or "5.1". Application server 5.0 and 5.1 become "5.x", and 6.0 becomes "6.x".
 * Any other product or version is copied through unchanged. All three attributes must be set
 * before execute runs.
 */
package com.ibm.autopd.anttasks;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class LTAVersion extends Task{
	private static String WPSName = "IBM WebSphere Portal Server";
	
	private static String WASName = "IBM WebSphere Application Server";
	
	// Product name
	String productName;

	// Product version
	String productVersion;  

  String ltaVersion;
  
  public String getProductName() {
    return productName;
  }

  public void setProductName(String name) {
    productName = name;
  }

  public String getProductVersion() {
    return productVersion;
  }

  public void setProductVersion(String ver) {
    productVersion = ver;
  }
  
  public void setLtaVersion(String verName){
  	ltaVersion = verName;
  }

  public void execute() throws BuildException {
    super.execute();
    
    if(productName.equalsIgnoreCase(WPSName)){
	    if(productVersion.equalsIgnoreCase("5.0") || productVersion.equalsIgnoreCase("5.0.2") 
	      ||productVersion.equalsIgnoreCase("5.0.2.1") ||productVersion.equalsIgnoreCase("5.0.2.2") ||productVersion.equalsIgnoreCase("5.0.2.3")){
	      getProject().setProperty(ltaVersion, "5.0");
	    }else if(productVersion.equalsIgnoreCase("5.1") || productVersion.equalsIgnoreCase("5.1.0") || productVersion.equalsIgnoreCase("5.1.0.1")){
	      getProject().setProperty(ltaVersion, "5.1");
	    }else{
	      getProject().setProperty(ltaVersion, productVersion);
	    }
    }else if(productName.equalsIgnoreCase(WASName)){
	    // Only the exact strings "5.0" and "5.1" map to "5.x". A value such as "5.1.1" reaches the
	    // else branch and is stored unchanged.
	    if(productVersion.equalsIgnoreCase("5.0") || productVersion.equalsIgnoreCase("5.1")){
	      getProject().setProperty(ltaVersion, "5.x");
	    }else if(productVersion.equalsIgnoreCase("6.0")){
	      getProject().setProperty(ltaVersion, "6.x");
	    }else{
	      getProject().setProperty(ltaVersion, productVersion);
	    }
    }else{
      getProject().setProperty(ltaVersion, productVersion);
    }
  }
}
