/*
 * Spring configuration that scans the wrapper package for components, turns on annotation-driven
 * transactions and loads one wrapper.properties file chosen by the active profile. A static
 * placeholder configurer resolves ${...} values in bean definitions from the loaded property
 * sources.
 */
package bi.core.bioutil.wrapper.config;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.env.Environment;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
@ComponentScan("bi.core.bioutil.wrapper")
public class WrapperConfig {

	@Autowired
	private Environment env;

	public Environment getEnv() {
		return env;
	}

	public void setEnv(Environment env) {
		this.env = env;
	}
	
	/**
	 * Static, so Spring can create this post-processor without first building this configuration
	 * class and its autowired field.
	 */
	@Bean
	public static PropertySourcesPlaceholderConfigurer myPropertySourcesPlaceholderConfigurer() {
	    return new PropertySourcesPlaceholderConfigurer();
	}

	/**
	 * The default profile applies only when no profile is set explicitly.
	 */
	@Configuration
	@Profile("default")
	@PropertySource("classpath:env/default/wrapper.properties")
	static class Default {}
	
	@Configuration
	@Profile("dev")
	@PropertySource("classpath:env/dev/wrapper.properties")
	static class Dev {}
	
	@Configuration
	@Profile("prod")
	@PropertySource("classpath:env/prod/wrapper.properties")
	static class Prod {}

}
