package com.ibm.autopd.extract;

import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.internal.nls.Messages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.sql.Time;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.Project;

/**
 * the class is to collect all the relevant information for one type of problem
 * including: log information from the analyzed log files and the level report.
 * 
 */

public class PortalInfoCollector {
	boolean useForFragment = false;

	GeneralLogInfoExtractor glie;

	String levelReport;

	String outputfile;

	String problem;

	// autopd tool name
	String autopdName;

	// version of the tool
	String autopdVersion;

	// product name to be used (example: websphere application server)
	String productName;

	// version of the product being analyzed. Example: websphere is using 6.0.0.1
	String version;

	String outputFormat = "html";

	String baseDir;

	Project project;

	String fragmentTitle = "Automated Problem Determination Tool Analysis Information Report";

	/**
	 * @param levelReport
	 * @param outputfile
	 * @param productName
	 * @param version
	 */
	public PortalInfoCollector(String problem, String indexFileName,
			String levelReport, String outputfile, String productName,
			String version) throws Exception {
		this.levelReport = levelReport;
		this.outputfile = outputfile;
		this.productName = productName;
		this.version = version;
		this.problem = problem;
		init(indexFileName);

	}

	public PortalInfoCollector() {
	}

	public void init(String indexFileName) throws Exception {
		glie = new GeneralLogInfoExtractor(problem, indexFileName, productName,
				version, outputFormat);
	}

	/**
	 * @param id
	 *            The id of the file set.
	 * @param fi
	 *            The file set information to set.
	 */
	public void setFileSetInfo(String id, FileSetInfo fi) {
		glie.setFileSetInfo(id, fi);
	}

	/**
	 * @return Returns the current time as a locale string.
	 */
	public String getCurrentTimeStamp() {
		long timeInMilli = System.currentTimeMillis();
		Time t1 = new Time(timeInMilli);
		return t1.toLocaleString();

	}

	/*
	 * the method generates output (HTML) based on the outputFormat
	 * variable.
	 */
	public void generateOutput() throws Exception {
		if ("html".equalsIgnoreCase(outputFormat)) {
			generateHTML(true);
		}

	}

	/*
	 * This method generate a HTML output file.
	 * 
	 */
	void generateHTML(boolean generateAnalysis) throws Exception {

		PrintWriter p1 = null;
		p1 = new PrintWriter(new FileOutputStream(outputfile));
		p1.println("");
		p1.println("<HTML>");
		p1.println("<HEAD>");

		p1.println("<TITLE>" + getFragmentTitle() + "</TITLE>");
		p1
				.println("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\" >");
		p1.println("</HEAD>");
		p1.println("<BODY>");
		p1.println("<H1>" + getFragmentTitle() + "</H1>");
		p1.println("<BR>");
		p1.println("<TABLE WIDTH=\"100%\">");
		if (!isUseForFragment()) {
			p1.println("<TR><TD WIDTH=\"0%\"></TD>");
			p1.println("\t<TD WIDTH=\"100%\">Tool name: " + getAutoPDName());
			p1.println("</TD>");
			p1.println("</TR>");
			p1.println("<TR><TD WIDTH=\"0%\"></TD>");
			p1.println("\t<TD WIDTH=\"100%\">Tool version: "
					+ getAutoPDVersion());
			p1.println("</TD>");
			p1.println("</TR>");
		}

		p1.println("<TR><TD WIDTH=\"0%\"></TD>");
		p1.println("\t<TD WIDTH=\"100%\">Product name for analysis: "
				+ getProductName());
		p1.println("</TD>");
		p1.println("</TR>");
		p1.println("<TR><TD WIDTH=\"0%\"></TD>");
		p1
				.println("\t<TD WIDTH=\"100%\">Product version for analysis: "
						+ getVersion());
		p1.println("</TD>");
		p1.println("</TR>");

		p1.println("<TR><TD WIDTH=\"0%\"></TD>");
		p1.println("\t<TD WIDTH=\"100%\">Report at date and time: "
				+ this.getCurrentTimeStamp());
		p1.println("</TD>");
		p1.println("</TR>");
		if (!isUseForFragment()) {
			if (project != null
					&& "true".equalsIgnoreCase(project.getProperty("has.CCSID"))) {
				p1.println("<TR><TD WIDTH=\"0%\"></TD>");
				p1.println("\t<TD WIDTH=\"100%\">System CCSID: "
						+ project.getProperty("extracted.ccsid"));
				p1.println("</TD>");
				p1.println("</TR>");
			}
			if (project != null
					&& "true".equalsIgnoreCase(project
							.getProperty("has.user.CCSID"))) {
				p1.println("<TR><TD WIDTH=\"0%\"></TD>");
				p1
						.println("\t<TD WIDTH=\"100%\">Database Administrator CCSID: "
								+ project.getProperty("extracted.user.ccsid"));
				p1.println("</TD>");
				p1.println("</TR>");
			}
		}
		p1.println("</TABLE>");
		if (!problem.equalsIgnoreCase("portalinfo") && generateAnalysis) {
			generateAnalysisHtml(p1);
		}

		if (!isUseForFragment())
			generateLevelReportHTML(p1);

		p1.println("<BR>");
		p1.println("</BODY>");
		p1.println("</HTML>");

		// close the file
		p1.close();
	}

	/**
	 * Extract information for regular analysis
	 * 
	 */
	void generateAnalysisHtml(PrintWriter p1) throws Exception {
		String methodName = "generateAnalysisHtml";
		logger.entering(sourceClass, methodName);
		glie.extract();
		// Thread could be destroyed at this point
		if (PortalInfoCollectorThread.isForceStop()) {
			String mesg = Messages.getString("INFOCOLLECTOR_THREAD_WR");
			logger.logp(Level.WARNING, sourceClass, methodName, mesg);
			logger.exiting(sourceClass, methodName);
			return;
		}
		// set base directory to the base directory saved
		glie.setBaseDir(baseDir);

		ProblemAnalysisOutput ao = new ProblemAnalysisOutput();
		ao.setGeneralLogInfoExtractor(glie);

		ao.generateHtml(p1, new File(outputfile).getCanonicalFile().getParent());
	}

	/**
	 * Copies the lines of the level report that follow its first closing
	 * TABLE tag.
	 * 
	 * @param p1
	 * @throws Exception
	 */
	void generateLevelReportHTML(PrintWriter p1) throws Exception {
		// if filename not specified, do not take any level report.
		if (levelReport == null)
			return;

		File xmlfile = new File(levelReport);
		if (!xmlfile.exists())
			return;

		BufferedReader br = new BufferedReader(new FileReader(levelReport));
		String line;
		boolean tagFound = false;
		while ((line = br.readLine()) != null) {
			if (!tagFound) {
				if (line.startsWith("</TABLE") || line.startsWith("</table"))
					tagFound = true;
			} else
				p1.println(line);
		}
		br.close();

	}

	/**
	 * @return Returns the levelReport.
	 */
	public String getLevelreport() {
		return levelReport;
	}

	/**
	 * @return Returns the outputfile.
	 */
	public String getOutputfile() {
		return outputfile;
	}

	/**
	 * @param levelReport
	 *            The levelReport to set.
	 */
	public void setLevelReport(String levelReport) {
		this.levelReport = levelReport;
	}

	/**
	 * @param outputfile
	 *            The outputfile to set.
	 */
	public void setOutputfile(String outputfile) {
		this.outputfile = outputfile;
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) throws Exception {
		String methodName = "main";
		logger.entering(sourceClass, methodName);
		PortalInfoCollector appmain = null;
		try {
			String problemName = args[0];
			String indexFileName = args[1];
			String levelReportOutput = args[2];
			String reportFileName = args[3];
			String productName = args[4];
			String version = args[5];
			String filesetName = args[6];
			String logDir = args[7];

			appmain = new PortalInfoCollector(problemName, indexFileName,
					levelReportOutput, reportFileName, productName, version);
			appmain.setLevelReport(levelReportOutput);
			appmain.setAutoPDName(filesetName);
			appmain.setAutoPDVersion(logDir);
			// the message mapping and catalog are relative to the folder of the pattern file
			appmain.setBaseDir(new File(indexFileName).getAbsoluteFile().getParent());

			FileSetInfo fi = new FileSetInfo();
			fi.setFileSetName(filesetName);
			fi.setProperty(FileSetInfo.FILESET_DIR, logDir);
			fi.setProperty(FileSetInfo.FILTER_BY_LATEST_TIME, "true");
			appmain.setFileSetInfo(filesetName, fi);

			appmain.generateOutput();

			System.out.println(appmain.getCurrentTimeStamp());

		}

		catch (Exception e) {
			// only missing arguments are a wrong usage; any other error is the run's own
			if (!(e instanceof ArrayIndexOutOfBoundsException))
				throw e;
			System.out
					.println(
							"Usage:java PortalInfoCollector problemName patternFileName levelreportoutput reportfilename productname version startTime timePattern filesetname logfiledir [filesetname logfiledir]*");

			System.out.println("");
			String mesg = Messages
					.getString("INFOCOLLECTOR_WRONGUSAGE_ER",
							"java PortalInfoCollector ");
			logger.logp(Level.SEVERE, sourceClass, methodName, mesg);
			logger.exiting(sourceClass, methodName);

			return;

		}

	}

	/**
	 * @return Returns the autopdName.
	 */
	public String getAutoPDName() {
		return autopdName;
	}

	/**
	 * @return Returns the autopdVersion.
	 */
	public String getAutoPDVersion() {
		return autopdVersion;
	}

	/**
	 * @param autopdName
	 *            The autopdName to set.
	 */
	public void setAutoPDName(String autopdName) {
		this.autopdName = autopdName;
	}

	/**
	 * @param autopdVersion
	 *            The autopdVersion to set.
	 */
	public void setAutoPDVersion(String autopdVersion) {
		this.autopdVersion = autopdVersion;
	}

	/**
	 * @return Returns the productName.
	 */
	public String getProductName() {
		return productName;
	}

	/**
	 * @return Returns the version.
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param productName
	 *            The productName to set.
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * @param version
	 *            The version to set.
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return Returns the autopdName.
	 */
	public String getAutopdName() {
		return autopdName;
	}

	/**
	 * @return the autopd version
	 */
	public String getAutopdVersion() {
		return autopdVersion;
	}

	/**
	 * @return Returns the outputFormat.
	 */
	public String getOutputFormat() {
		return outputFormat;
	}

	/**
	 * @return Returns the levelReport.
	 */
	public String getLevelReport() {
		return levelReport;
	}

	/**
	 * @return Returns the problem.
	 */
	public String getProblem() {
		return problem;
	}

	/**
	 * @param autopdName
	 *            The autopdName to set.
	 */
	public void setAutopdName(String autopdName) {
		this.autopdName = autopdName;
	}

	/**
	 * @param autopdVersion
	 *            The autopdVersion to set.
	 */
	public void setAutopdVersion(String autopdVersion) {
		this.autopdVersion = autopdVersion;
	}

	/**
	 * @param outputFormat
	 *            The outputFormat to set.
	 */
	public void setOutputFormat(String outputFormat) {
		this.outputFormat = outputFormat;
	}

	/**
	 * @param problem
	 *            The problem to set.
	 */
	public void setProblem(String problem) {
		this.problem = problem;
	}

	/**
	 * @return Returns the baseDir.
	 */
	public String getBaseDir() {
		return baseDir;
	}

	/**
	 * @param baseDir
	 *            The baseDir to set.
	 */
	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}

	/**
	 * @return Returns the project.
	 */
	public Project getProject() {
		return project;
	}

	/**
	 * @param p
	 *            The project to set.
	 */
	public void setProject(Project p) {
		this.project = p;
	}

	/**
	 * @return Returns the useForFragment.
	 */
	public boolean isUseForFragment() {
		return useForFragment;
	}

	/**
	 * @param useForFragment
	 *            The useForFragment to set.
	 */
	public void setUseForFragment(boolean useForFragment) {
		this.useForFragment = useForFragment;
	}

	/**
	 * @return Returns the fragmentTitle.
	 */
	public String getFragmentTitle() {
		return fragmentTitle;
	}

	/**
	 * @param fragmentTitle
	 *            The fragmentTitle to set.
	 */
	public void setFragmentTitle(String fragmentTitle) {
		this.fragmentTitle = fragmentTitle;
	}

	private static String sourceClass = PortalInfoCollector.class.getName();

	private static Logger logger = AutoPDLogger.logger;

}
