package com.ibm.autopd.extract;

import com.ibm.autopd.common.AutoPDLogger;
import com.ibm.autopd.utils.RegExpUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.PatternMatcher;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Extracts the log lines of a problem from the files of its filesets, as a pattern file describes:
 * 
 * <pre>
 * &lt;patterns&gt;
 *   &lt;product name="..." version="..."&gt;
 *     &lt;msgmapping file="mapping.properties" catalogdir="catalog" keypattern="(ID regex)"/&gt;
 *     &lt;format name="..." output="..." pattern="line regex"&gt;&lt;group name="..." index="1"/&gt;...&lt;/format&gt;
 *     &lt;outputformat name="..."&gt;
 *       &lt;formatorder format="..." groups="a,b" cataloglookup="b"/&gt;
 *     &lt;/outputformat&gt;
 *     &lt;problem name="..." description="..." filesets="a,b" formats="a,b"/&gt;
 *   &lt;/product&gt;
 * &lt;/patterns&gt;
 * </pre>
 * 
 * The product is chosen by name, ignoring case, and by a version that begins the version asked.
 */
public class GeneralLogInfoExtractor {
	private static String sourceClass = GeneralLogInfoExtractor.class.getName();

	private static Logger logger = AutoPDLogger.logger;

	/** pattern of the start and end times of a fileset */
	public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm";

	String outputFormat;

	String baseDir;

	ProductInfo productInfo = new ProductInfo();

	String problemDesc;

	/** formats of the problem */
	Vector formats = new Vector();

	/** names of the filesets of the problem */
	Vector filesetNames = new Vector();

	/** fileset id to FileSetInfo */
	HashMap fileSetInfos = new HashMap();

	/** output format name to OutputFormatInfo */
	HashMap formatInfos = new HashMap();

	LinkedList fileAnalysisOutputs = new LinkedList();

	/**
	 * Reads the product and the problem from the pattern file.
	 * 
	 * @throws Exception if the pattern file cannot be read
	 */
	public GeneralLogInfoExtractor(String problem, String patternFile, String productName,
			String version, String outputFormat) throws Exception {
		this.outputFormat = outputFormat;
		NodeList products = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(patternFile))
				.getElementsByTagName("product");
		for (int i = 0; i < products.getLength(); i++) {
			Element product = (Element) products.item(i);
			String productVersion = product.getAttribute("version");
			if ((productName == null || productName.equalsIgnoreCase(product.getAttribute("name")))
					&& (version == null || version.startsWith(productVersion))) {
				readProduct(product, problem);
				return;
			}
		}
	}

	void readProduct(Element product, String problem) throws Exception {
		NodeList list = product.getElementsByTagName("msgmapping");
		if (list.getLength() > 0) {
			Element mapping = (Element) list.item(0);
			productInfo.msgMappingInfo.put(ProductInfo.FILE_NAME, mapping.getAttribute("file"));
			productInfo.msgMappingInfo.put(ProductInfo.CATALOG_DIR, mapping.getAttribute("catalogdir"));
			productInfo.msgMappingInfo.put(ProductInfo.KEY_PATTERN, mapping.getAttribute("keypattern"));
		}
		list = product.getElementsByTagName("outputformat");
		for (int i = 0; i < list.getLength(); i++) {
			Element output = (Element) list.item(i);
			OutputFormatInfo ofi = new OutputFormatInfo();
			NodeList orders = output.getElementsByTagName("formatorder");
			for (int j = 0; j < orders.getLength(); j++) {
				Element order = (Element) orders.item(j);
				FormatOrderInfo foi = new FormatOrderInfo();
				foi.orders.addAll(split(order.getAttribute("groups")));
				foi.catalogLookups.addAll(split(order.getAttribute("cataloglookup")));
				ofi.formats.put(order.getAttribute("format"), foi);
			}
			formatInfos.put(output.getAttribute("name"), ofi);
		}
		list = product.getElementsByTagName("problem");
		for (int i = 0; i < list.getLength(); i++) {
			Element element = (Element) list.item(i);
			if (element.getAttribute("name").equalsIgnoreCase(problem)) {
				problemDesc = element.getAttribute("description");
				filesetNames = split(element.getAttribute("filesets"));
				readFormats(product, split(element.getAttribute("formats")));
			}
		}
	}

	void readFormats(Element product, Vector names) throws Exception {
		NodeList list = product.getElementsByTagName("format");
		for (int i = 0; i < list.getLength(); i++) {
			Element element = (Element) list.item(i);
			if (!names.contains(element.getAttribute("name")))
				continue;
			FormatInfo fi = new FormatInfo();
			fi.name = element.getAttribute("name");
			fi.outputName = element.getAttribute("output");
			fi.pattern = RegExpUtils.getPattern(element.getAttribute("pattern"));
			NodeList groups = element.getElementsByTagName("group");
			for (int j = 0; j < groups.getLength(); j++) {
				Element group = (Element) groups.item(j);
				fi.groups.put(group.getAttribute("name"), Integer.valueOf(group.getAttribute("index")));
			}
			formats.add(fi);
		}
	}

	static Vector split(String list) {
		Vector items = new Vector();
		StringTokenizer st = new StringTokenizer(list, ",");
		while (st.hasMoreTokens()) {
			items.add(st.nextToken().trim());
		}
		return items;
	}

	/**
	 * @param id - the name a problem of the pattern file gives the fileset
	 * @param fi - the fileset
	 */
	public void setFileSetInfo(String id, FileSetInfo fi) {
		fileSetInfos.put(id, fi);
	}

	/**
	 * Matches each line of each file of the problem's filesets against the problem's formats.
	 * Stops early when the analysis thread is asked to stop.
	 * 
	 * @throws Exception if a file cannot be read
	 */
	public void extract() throws Exception {
		String methodName = "extract";
		logger.entering(sourceClass, methodName);
		PatternMatcher matcher = RegExpUtils.getPatternMatcher();
		for (Iterator it = filesetNames.iterator(); it.hasNext();) {
			FileSetInfo fsi = (FileSetInfo) fileSetInfos.get(it.next());
			if (fsi == null)
				continue;
			File[] files = getFiles(fsi);
			for (int i = 0; i < files.length && !PortalInfoCollectorThread.isForceStop(); i++) {
				FileAnalysisOutput fao = new FileAnalysisOutput(files[i].getPath());
				BufferedReader br = new BufferedReader(new FileReader(files[i]));
				String line;
				while ((line = br.readLine()) != null && !PortalInfoCollectorThread.isForceStop()) {
					for (int f = 0; f < formats.size(); f++) {
						FormatInfo fi = (FormatInfo) formats.get(f);
						if (matcher.contains(line, fi.pattern)) {
							fao.add(fi, getMatchedInfo(fi, matcher.getMatch()));
						}
					}
				}
				br.close();
				if (!fao.getFormats().isEmpty()) {
					fileAnalysisOutputs.add(fao);
				}
			}
		}
		logger.exiting(sourceClass, methodName);
	}

	MatchedInfo getMatchedInfo(FormatInfo fi, MatchResult result) {
		MatchedInfo mi = new MatchedInfo();
		for (Iterator it = fi.groups.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			int index = ((Integer) fi.groups.get(name)).intValue();
			if (index < result.groups()) {
				mi.groups.put(name, result.group(index));
			}
		}
		return mi;
	}

	/**
	 * @return the files of the fileset's folder, only those modified between its start and end
	 *         times, and only the newest of them when it filters by latest time
	 */
	File[] getFiles(FileSetInfo fsi) throws Exception {
		File[] all = new File(String.valueOf(fsi.getProperty(FileSetInfo.FILESET_DIR))).listFiles();
		if (all == null) {
			return new File[0];
		}
		long start = getTime(fsi.getProperty(FileSetInfo.START_TIME), Long.MIN_VALUE);
		long end = getTime(fsi.getProperty(FileSetInfo.END_TIME), Long.MAX_VALUE);
		Vector files = new Vector();
		File latest = null;
		for (int i = 0; i < all.length; i++) {
			long modified = all[i].lastModified();
			if (all[i].isFile() && modified >= start && modified <= end) {
				files.add(all[i]);
				if (latest == null || modified > latest.lastModified())
					latest = all[i];
			}
		}
		if (latest != null && "true".equalsIgnoreCase(fsi.getProperty(FileSetInfo.FILTER_BY_LATEST_TIME))) {
			return new File[] { latest };
		}
		return (File[]) files.toArray(new File[files.size()]);
	}

	static long getTime(String time, long none) throws Exception {
		if (time == null || "".equals(time))
			return none;
		return new SimpleDateFormat(TIME_PATTERN).parse(time).getTime();
	}

	public String getBaseDir() {
		return baseDir;
	}

	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}

	public ProductInfo getProductInfo() {
		return productInfo;
	}

	/**
	 * @return the description of the problem, or null when the product has no such problem
	 */
	public String getProblemDesc() {
		return problemDesc;
	}

	/**
	 * @return a FileAnalysisOutput for each file with at least one matched line
	 */
	public LinkedList getFileAnalysisOutputs() {
		return fileAnalysisOutputs;
	}

	/**
	 * @return output format name to OutputFormatInfo
	 */
	public HashMap getFormatInfos() {
		return formatInfos;
	}
}
