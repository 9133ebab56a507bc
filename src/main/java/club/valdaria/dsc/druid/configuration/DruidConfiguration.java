/*
 * Builds the single Druid connection pool from spring.datasource.* properties and wraps it in a
 * JdbcTemplate, which the SQL client service uses to run statements.
 */
package club.valdaria.dsc.druid.configuration;

import com.alibaba.druid.pool.DruidDataSourceFactory;

import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;

@Configuration
public class DruidConfiguration {

    @Autowired
    Environment env;

    @Bean
    public DataSource dataSource(){
        Properties info = new Properties();
        // Properties.setProperty throws NullPointerException on a null value, so startup fails if
        // any of these four keys is missing from the environment.
        info.setProperty("driverClassName", env.getProperty("spring.datasource.driverClassName"));
        info.setProperty("url", env.getProperty("spring.datasource.url"));
        info.setProperty("username", env.getProperty("spring.datasource.username"));
        info.setProperty("password", env.getProperty("spring.datasource.password"));
        info.setProperty("initialSize", "5"); // 初始化连接大小
        info.setProperty("maxActive", "10"); // 连接池最大使用连接数量
        info.setProperty("maxWait", "3000"); // 获取连接最大等待时间
        info.setProperty("maxIdle", "6"); // 连接池最大空闲
        info.setProperty("minIdle", "3"); // 连接池最小空闲

        // Factory failures are rethrown unchecked so bean creation fails and the context does not
        // start without a pool.
        try {
            return DruidDataSourceFactory.createDataSource(info);
        } catch (Exception e) {
            throw new IllegalStateException("Could not create the Druid data source", e);
        }
    }

    @Bean
    public JdbcTemplate jdbcTemplate(DataSource dataSource){
        return new JdbcTemplate(dataSource);
    }
}
