package bi.core.util.cli;

import bi.core.util.exec.SimpleExecUtil;
import bi.core.util.manager.FileManager;
import bi.core.util.manager.entity.ContextEntity;
import bi.core.util.manager.entity.InitFileEntity;
import bi.core.util.manager.entity.PipelineEntity;

import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.io.IOUtils;

/**
 * java실행시에 argument를 처리하기 위한 template Class
 */
public abstract class SimpleCLITemplate {
	
	/* CLI option 설정에 사용 */
	protected CommandLine commandLine;
	
	/* pipeline 설정에 사용  */
	private Map<String, Object> pipelineContext = new Hashtable<String, Object>();
	
	/**
	 * Runs during field initialization, before either constructor body, so defineOptions() in a
	 * subclass cannot rely on the subclass's own fields.
	 */
	protected Options options = defineOptions();
	
	/* help message를 출력하기 위해 사용 */
	protected String usage;
	
	@SuppressWarnings("javadoc")
	protected FileManager mgr;
	
	@SuppressWarnings("javadoc")
	private PipelineEntity pipelineEntity;
	
	
	/**
	 * usage message는 생성자에서, option은 defineOptions()를 통해 설정한다.
	 */
	public SimpleCLITemplate(String usage, String... args) {
		this.usage = usage;
		parseCommandline(args);
	}
	
	/**
	 * pipeline 실행을 위한 호출용 생성자
	 * 
	 * @param jobIdList FileManager에 전달할 job ID 목록
	 */
	public SimpleCLITemplate(List<String> jobIdList, String usage, String... args) {
		// Added after defineOptions() has run, so every pipeline run accepts -c/--config as well
		// as the subclass options.
		Option job = new Option("c", "config", true, "Pipeline paramset file path");
		options.addOption(job);
		
		this.usage = usage;
		parseCommandline(args);
		
		// Required lookup: if -c is absent the help text is printed and the process exits here.
		String xmlFile = getOptionValue("config");
		Unmarshaller unmarshaller = null;
		JAXBContext context=null;
        FileInputStream fin=null;
        try {
        	fin = new FileInputStream(xmlFile);
			context = JAXBContext.newInstance(PipelineEntity.class);
			unmarshaller = context.createUnmarshaller();
			setPipelineEntity((PipelineEntity) unmarshaller.unmarshal(fin));
        } catch(Exception ex) {
        	throw new RuntimeException("Cannot read pipeline config: " + xmlFile, ex);
        } finally {
        	IOUtils.closeQuietly(fin);
        }
        
		mgr = new FileManager(jobIdList);
		init(mgr, getPipelineEntity(), pipelineContext);

		// Runs after init() so the values that init() put into pipelineContext are available.
		SimpleExecUtil.initFileManager(mgr.getStartJobEntryIdx(), mgr, pipelineContext, getPipelineEntity());

		// A context entry that is not optional and still has no value after init() stops
		// construction.
		for(ContextEntity curContext : pipelineEntity.getContextList()) {
			if(!curContext.isOptional() && pipelineContext.get(curContext.getContextId()) == null) {
				throw new RuntimeException("Context Not setted:" + curContext.getContextId());
			}
		}

		// Same rule for init files: each non-optional file id must be resolvable through the
		// manager.
		for(InitFileEntity initFile : pipelineEntity.getInitFileList()) {
			if(!initFile.isOptional() && mgr.getFile(initFile.getFileId()) == null) {
				throw new RuntimeException("Init File Not setted:" + initFile.getFileId());
			}
		}
	}
	
	
	
	public String getOptionValue(String optionName) {
		return getOptionValue(optionName, null, true);
	}
	
	
	@SuppressWarnings("javadoc")
	public String getOptionValueQuietly(String optionName) {
		return getOptionValue(optionName, null, false);
	}
	
	@SuppressWarnings("javadoc")
	public String getOptionValue(String optionName, String defaultValue) {
		return getOptionValue(optionName, defaultValue, false);
	}
	
	/**
	 * 주어진 option 값을 반환한다. 만약 해당 option이 없고 기본값이 설정되지 않았으며
	 * required이면 help message가 출력되고 프로그램이 종료된다.
	 * 
	 * @param optionName
	 * @param defaultValue
	 * @param required
	 * @return
	 */
	@SuppressWarnings("javadoc")
	public String getOptionValue(
			String optionName, String defaultValue, boolean required) {
		Option[] optionList = commandLine.getOptions();
		try {
			for (Option option : optionList) {
				// Either the long or the short name matches; an option may lack a long name.
				if(optionName.equals(option.getLongOpt()) || optionName.equals(option.getOpt())) {
					return option.getValue();
				}	
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			showHelp(options);
			// Exits with status 0 even though this is an error path.
			System.exit(0);
		}
		
		// A default takes precedence over required, so the three-argument form with a non-null
		// default never exits.
		if(defaultValue != null) {
			return defaultValue;
		}
		
		if(required) {
			System.out.println("--" +optionName +" is required!");
			showHelp(options);
			System.exit(0);
		}
		
		return null;
	}
	
	/**
	 * 실행시에 주어진 argument를 option list에 정의된 값과 비교하여 parsing한다.
	 * option list와 "help"가 아닌 long option들중에 required로 설정된 값이
	 * 없으면 show help message and exit program.
	 * 
	 * @param args
	 * @return
	 */
	protected Options parseCommandline(String[] args) {
		try {
			CommandLineParser parser = new BasicParser();
			// The third argument (stopAtNonOption) is true, so parsing stops at the first
			// unrecognized token and the remaining arguments are not treated as errors.
			commandLine = parser.parse(options, args, true);
			checkOptions(options);
		} catch (ParseException e) {
			// A parse error whose message mentions "-D" is ignored so that -D-style arguments do
			// not abort; commandLine then keeps whatever value it held before.
			if(!e.getMessage().contains("-D")) {
				System.out.println(e.getMessage() + "\n---------------------------------------");
				showHelp(options);
				System.exit(1);	
			}
		}
		return options;
	}

	/**
	 * option 목록을 정의한다.
	 * 
	 * @return
	 */
	protected abstract Options defineOptions();
	
	
	/**
	 * init pipeline
	 * 
	 * @param mgr
	 * @param entity
	 * @param context
	 */
	protected abstract void init(FileManager mgr, PipelineEntity entity, Map<String, Object> context);
	
	
	/**
	 * 현재의 option list와 실제 argument 목록을 비교하여
	 * 필수 항목이 없으면 help message를 출력한다.
	 * help message를 출력하고 프로그램은 종료된다.
	 * 
	 * @param options
	 */
	private void checkOptions(Options options) {
		// Matches only the option name "Help", which is case-sensitive; showHelp then exits.
		if(commandLine.hasOption("Help")) {
			showHelp(options);
		}
		
		List<String> requiredOptionList = options.getRequiredOptions();
		for (String option : requiredOptionList) {
			// The first missing required option ends the process, because showHelp exits.
			if(!commandLine.hasOption(option)) {
				System.out.println(option + " is required!");
				showHelp(options);
			}
		}
	}

	public void showHelp() {
		showHelp(options);
	}

	/**
	 * Help message 출력하고 프로그램을 종료한다.
	 * 
	 * @param options
	 */
	private void showHelp(Options options) {
		HelpFormatter formatter = new HelpFormatter();
		formatter.setWidth(150);
		formatter.printHelp(usage, "---------------------------------------", options, "", true);
		// Every call to help, including the public showHelp(), terminates the JVM with status 0.
		System.exit(0);
	}
	
	public void setUsage(String usage) {
		this.usage = usage;
	}
	
	/**
	 * 모든 option과 argument를 문자열로 모은다.
	 */
	public void printOptions() {
		Option[] optionList = commandLine.getOptions();
		
		StringBuilder builder = new StringBuilder();
		// The string is built but never printed or returned.
		for (Option op : optionList) {
			builder.append(op.getLongOpt()).append(":").append(op.getValue()).append(" ");
		}
	}

	@SuppressWarnings("javadoc")
	public Options getOptions() {
		return options;
	}
	
	public Map<String, Object> getPipelineContext() {
		return pipelineContext;
	}
	
	public void setPipelineContext(Map<String, Object> pipelineContext) {
		this.pipelineContext = pipelineContext;
	}
	
	public PipelineEntity getPipelineEntity() {
		return pipelineEntity;
	}
	
	public void setPipelineEntity(PipelineEntity pipelineEntity) {
		this.pipelineEntity = pipelineEntity;
	}
}
