/*
 * Ant task that keeps a step counter in the project property step.count. When no count is set
 * explicitly, it advances the stored value by one, starting at 0. When useGuiConsole is true, it
 * also passes itself to a GUI helper class loaded by name.
 */
package com.ibm.autopd.anttasks;

import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.common.AutoPDTaskInterface;
import com.ibm.autopd.internal.nls.Messages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class CountTask extends Task
{
    private static String sourceClass;
    private static Logger logger;
     
    private int count;    

    boolean countSetting = false;
    
    /**
     * A null string leaves the count unset; a non-numeric string throws NumberFormatException.
     */
    public void setCount(String count)
    {
    	if(count!=null)
    	{
    		this.count = Integer.parseInt(count);
    		countSetting = true;
    	}
    }
    
    public CountTask()
    {
    }

    public void execute() throws BuildException 
    {
        String method = "execute";//$NON-NLS-1$
        logger.entering(sourceClass, method);
        
        // With no step.count yet the count becomes 0. With 4 it becomes 5, and setProperty below
        // overwrites the property, so the next run starts from 5.
        if(!countSetting)
        {
	        String countstr = this.getProject().getProperty("step.count");
	        if(countstr!=null)
	        {
	            count = Integer.parseInt(countstr);
	            count++;
	        }
	        else
	        {
	            count = 0;
	        }
        }
		this.getProject().setProperty("step.count", String.valueOf(count));
        String guiconsole = getProject().getProperty("useGuiConsole");
        if(guiconsole!=null&&"true".equalsIgnoreCase(guiconsole))
        {
            String taskhelperClassname = "com.ibm.autopd.swing.taskhelper.AutoPDCountTaskHelper";
            try
            {
                // The helper is loaded by reflection from its class name; any failure to load or
                // run it is logged and fails the build.
                Class tasktmp = Class.forName(taskhelperClassname);
                AutoPDTaskInterface autoPDTaskHelper = (AutoPDTaskInterface)tasktmp.newInstance();
                autoPDTaskHelper.execute(this);
            }
            catch (Exception e)
            {
                logger.logp(Level.SEVERE, sourceClass, method,Messages.getString("COUNT_TASK_EX"), e);
                throw new BuildException(e);
            }
        }
        logger.exiting(sourceClass, method);
    }

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
		countSetting = true;
	}

    static 
    {
        sourceClass = CountTask.class.getName();
        logger = AutoPDLogger.logger;
    }
}
