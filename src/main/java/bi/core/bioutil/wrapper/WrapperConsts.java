/*
 * Reads tool locations and adapter settings from a Spring Environment and exposes them as static
 * constants. The environment is built on first use by starting an annotation context over the
 * config package. Static fields initialize in textual order: env starts null, so the first
 * constant's getEnv call runs init before any later constant is read.
 */
package bi.core.bioutil.wrapper;

import bi.core.bioutil.wrapper.config.WrapperConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.Environment;

public class WrapperConsts {
    private static final Logger log = LoggerFactory.getLogger(WrapperConsts.class);
    private static Environment env ;
    private static ApplicationContext context ;

    /**
     * Takes the Environment from the WrapperConfig bean and copies its "profile" property into the
     * "maven.profile" system property. If "profile" is absent, the value is null and
     * System.setProperty throws NullPointerException, which here fails class initialization.
     */
    private static void init(){
        context = new AnnotationConfigApplicationContext("bi.core.bioutil.wrapper.config");
        setEnv(context.getBean(WrapperConfig.class).getEnv());
        System.setProperty("maven.profile" , getEnv().getProperty("profile"));
        log.debug("Initialize complete: "+getEnv().getProperty("profile"));
    }

    public static Environment getEnv() {
        // A non-null env, whether from an earlier init or from setEnv, skips building the context.
        if (env == null){
            init();
        }
        return env;
    }

    /**
     * Calling this method first triggers class initialization, which computes the constants below
     * through init. A later setEnv therefore changes what getEnv returns but not those constant
     * values.
     */
    public static void setEnv(Environment env) {
        WrapperConsts.env = env;
    }

    /**
     * Each constant is read once, when the class is initialized, and a missing property leaves
     * that constant null.
     */
    public static final String GATK_JAR_PATH = getEnv().getProperty("gatk.jar.path");
    public static final String PICARD_JAR_PATH = getEnv().getProperty("picard.jar.path");
    public static final String TRIMMOMATIC_JAR_PATH = getEnv().getProperty("trimmomatic.jar.path");
    public static final String SNPEFF_JAR_PATH = getEnv().getProperty("snpeff.jar.path");
    public static final String SNPEFF_DATA_PATH = getEnv().getProperty("snpeff.data.path");
    public static final String STAR_PATH = getEnv().getProperty("star.path");
    public static final String RSEM_CALCULATE_PATH = getEnv().getProperty("rsem.calculate.path");
    public static final String RSEM_PREPARE_PATH = getEnv().getProperty("rsem.prepare.path");
    public static final String ILLUMINA_TRUESEQ_ADAPTER_PE = getEnv().getProperty("illumina.truseq.adapter.pe");
    public static final String ILLUMINA_TRUESEQ_ADAPTER_SE = getEnv().getProperty("illumina.truseq.adapter.se");
}
