/*
 * Boots the application from main as a standalone Spring Boot program, or through the servlet
 * initializer when a servlet container deploys it.
 */
package club.valdaria.dsc;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

@SpringBootApplication
@EnableAutoConfiguration(exclude = {DataSourceAutoConfiguration.class})
public class DscApplication extends SpringBootServletInitializer{

    public static void main(String[] args) {
        SpringApplication.run(DscApplication.class, args);
    }

    @Override
    protected SpringApplicationBuilder configure(
            SpringApplicationBuilder builder){
        // Registering this class as the source gives container deployment the same configuration
        // as main.
        return builder.sources(this.getClass());
    }
}
