/*
 * Resolves a pipeline's job settings against a shared context map, whose entries hold boolean
 * flags and file paths. Argument and file lists are picked through nested conditions whose names
 * are flag keys in the context. addWrapperArgument fills a SimpleExecTemplate with
 * placeholder-substituted arguments. initFileManager first puts the init file paths into the
 * context, then walks the jobs in order, registering each job's input and output files with the
 * FileManager. Each output path is also put into the context, so placeholders in later jobs and in
 * wrapper arguments can use it.
 */
package bi.core.util.exec;

import bi.core.util.common.StringUtil;
import bi.core.util.manager.FileManager;
import bi.core.util.manager.entity.ArgumentEntity;
import bi.core.util.manager.entity.ConditionEntity;
import bi.core.util.manager.entity.InFileEntity;
import bi.core.util.manager.entity.InitFileEntity;
import bi.core.util.manager.entity.JobEntity;
import bi.core.util.manager.entity.OutFileEntity;
import bi.core.util.manager.entity.PipelineEntity;
import bi.core.util.manager.entity.WrapperEntity;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class SimpleExecUtil {
	
	/**
	 * A condition list on the wrapper takes precedence over its plain argument list. Each value
	 * has its ${...} placeholders filled from the context, and a value that is blank after
	 * substitution throws. The result is the FileManager file for the wrapper's out file, or null
	 * when none is set.
	 */
	public static File addWrapperArgument(SimpleExecTemplate wrapper, WrapperEntity param, Map<String, Object> pipelineContext, FileManager mgr){
		wrapper.setWorkingDir(mgr.getFile(param.getWorkDir()));
		List<ArgumentEntity> argumentList;
		if(param.getConditoinList() != null){
			argumentList = getArgumentList(param.getConditoinList(), pipelineContext);
		}else{
			argumentList = param.getArgumentList();
		}
		String outFileName = param.getOutFile();
		for(ArgumentEntity curArg : argumentList){
			String value = StringUtil.replacePlaceHolder(pipelineContext, "${", "}", curArg.getValue());
			if(StringUtils.isBlank(value)){
				throw new RuntimeException("Empty argument!!!");
			}
			wrapper.addArgument(value);
		}
		if(outFileName == null)
			return null;
		else
			return mgr.getFile(outFileName);
	}

	/**
	 * The first condition whose context flag is true wins, even if later ones are also true; its
	 * nested conditions are followed recursively. A condition name missing from the context
	 * unboxes null and throws NullPointerException. When no condition matches, the result is null.
	 */
	public static List<ArgumentEntity> getArgumentList(List<ConditionEntity> conditoinList, Map<String, Object> pipelineContext) {
		if(conditoinList != null){
			for(ConditionEntity cur : conditoinList){
				if((boolean)pipelineContext.get(cur.getName())){
					if(cur.getConditoinList()!= null){
						return getArgumentList(cur.getConditoinList(), pipelineContext);
					}else{
						return cur.getArgumentList();
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Uses the same first-true-condition selection as getArgumentList, but returns input file
	 * lists.
	 */
	public static List<InFileEntity> getInFileList(List<ConditionEntity> conditoinList, Map<String, Object> pipelineContext) {
		if(conditoinList != null){
			for(ConditionEntity cur : conditoinList){
				if((boolean)pipelineContext.get(cur.getName())){
					if(cur.getConditoinList()!= null){
						return getInFileList(cur.getConditoinList(), pipelineContext);
					}else{
						return cur.getInfileList();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Uses the same first-true-condition selection as getArgumentList, but returns output file
	 * lists.
	 */
	public static List<OutFileEntity> getOutFileList(List<ConditionEntity> conditoinList, Map<String, Object> pipelineContext) {
		if(conditoinList != null){
			for(ConditionEntity cur : conditoinList){
				if((boolean)pipelineContext.get(cur.getName())){
					if(cur.getConditoinList()!= null){
						return getOutFileList(cur.getConditoinList(), pipelineContext);
					}else{
						return cur.getOutFileList();
					}
				}
			}
		}
		return null;
	}

	/**
	 * A blank dependency counts as met. Otherwise the named context flag must be true.
	 */
	public static boolean checkDependency(String dependencyString, Map<String, Object> pipelineContext) {
		if(!StringUtils.isBlank(dependencyString)){
			if(!(boolean) pipelineContext.get(dependencyString))
				return false;
		}
		return true;
	}

	public static void initFileManager(int startJobEntryIdx, FileManager mgr, Map<String, Object> pipelineContext, PipelineEntity pipelineEntity) {
		
		setInitFiles(mgr, pipelineContext, pipelineEntity);
		
		for(int index = 0; index < pipelineEntity.getJobList().size(); index++){
			// Jobs before the start index get usePrev true. For example, with startJobEntryIdx 2,
			// jobs 0 and 1 pass true and the rest pass false.
			boolean usePrev = (index < startJobEntryIdx);
			JobEntity curJob = pipelineEntity.getJobList().get(index);
			// A job whose dependency flag is false is skipped, so its files are never registered
			// or added to the context.
			if(checkDependency(curJob.getDependency(), pipelineContext)){
				setInOutFiles(usePrev, curJob, mgr, pipelineContext);
			}
		}
	}

	private static void setInOutFiles(boolean usePrev, JobEntity curJob, FileManager mgr, Map<String, Object> pipelineContext) {
		if(checkDependency(curJob.getDependency(), pipelineContext)){
			List<InFileEntity> infileList;
			if(curJob.getInput().getConditoinList() != null){
				infileList = SimpleExecUtil.getInFileList(curJob.getInput().getConditoinList(), pipelineContext);
			}else{
				infileList = curJob.getInput().getInfileList();
			}
			for(InFileEntity curInFile : infileList){
				mgr.addInFileInfo(curJob.getJobId(), curInFile.getFileId());
			}
			
			List<OutFileEntity> outFileList;
			if(curJob.getOutput().getConditoinList() != null){
				outFileList = SimpleExecUtil.getOutFileList(curJob.getOutput().getConditoinList(), pipelineContext);
			}else{
				outFileList = curJob.getOutput().getOutFileList();
			}
			
			for(OutFileEntity curOutFile : outFileList){
				String baseDirId = curOutFile.getBaseDir();
				// The base directory's absolute path and the configured value are joined with "/"
				// before substitution, so placeholders may appear anywhere in the value.
				String filePath = mgr.getFile(baseDirId).getAbsolutePath() + "/" + curOutFile.getValue();
				String value = StringUtil.replacePlaceHolder(pipelineContext, "${", "}", filePath);
				mgr.addOutFileInfo(usePrev, curJob.getJobId(), curOutFile.getFileId(), value);
				// The path comes back from the FileManager after registration, and it is that path
				// that later substitutions see under this file id.
				pipelineContext.put(curOutFile.getFileId(), mgr.getFile(curOutFile.getFileId()).getAbsolutePath());
			}
		}
	}

	private static void setInitFiles(FileManager mgr, Map<String, Object> pipelineContext, PipelineEntity pipelineEntity) {
		List<InitFileEntity> initFileList = pipelineEntity.getInitFileList();
		for(InitFileEntity cur : initFileList){
			File curFile = mgr.getFile(cur.getFileId());
			
			// A required file that cannot be found stops setup. An optional one only prints a
			// notice and stays out of the context.
			if(!cur.isOptional() && curFile == null){
				throw new RuntimeException("File Not Found:" + cur.getFileId());
			}else if(curFile != null){
				pipelineContext.put(cur.getFileId(), curFile.getAbsolutePath());
			}else {
				System.out.println("Not exist : " + cur.getFileId());
			}
		}
	}

	/**
	 * Returns the wrapper from the first job whose id matches, or null when no job matches.
	 */
	public static WrapperEntity getWrapperInfo(PipelineEntity pipelineEntity, String jobId, String wrapperName) {
		for(JobEntity curJob : pipelineEntity.getJobList()){
			if(curJob.getJobId().equals(jobId)){
				return curJob.getWrapper(wrapperName);
			}
		}
		return null;
	}

}
