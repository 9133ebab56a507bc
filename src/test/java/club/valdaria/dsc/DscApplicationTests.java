/*
 * Integration tests that start the full application with a mock web layer and send raw SQL to the
 * query endpoint, checking the JSON envelope and each statement's result. They also hit two time
 * endpoints and call the service's statement-type detection directly. The helper query posts a
 * statement and checks for HTTP 200, code 0 and a date field, and change adds checks on the result
 * type and the first data row. After every test the test's table is dropped, so rows from one test
 * never reach the next.
 */
package club.valdaria.dsc;

import static club.valdaria.dsc.sqlclient.SqlClientConst.TYPE_CREATE;
import static club.valdaria.dsc.sqlclient.SqlClientConst.TYPE_DELETE;
import static club.valdaria.dsc.sqlclient.SqlClientConst.TYPE_INSERT;
import static club.valdaria.dsc.sqlclient.SqlClientConst.TYPE_SELECT;
import static club.valdaria.dsc.sqlclient.SqlClientConst.TYPE_UPDATE;
import static org.hamcrest.Matchers.nullValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import club.valdaria.dsc.sqlclient.service.SqlClientService;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest(classes = DscApplication.class)
@AutoConfigureMockMvc
class DscApplicationTests {

    /**
     * This is set when the instance is created, and JUnit Jupiter makes a new instance for each
     * test method by default, so every test gets its own name such as dsc_test_ followed by the
     * current epoch milliseconds.
     */
    final String table = "dsc_test_" + System.currentTimeMillis();

    @Autowired
    MockMvc mvc;

    @Autowired
    JdbcTemplate template;

    @Autowired
    SqlClientService clientService;

    @AfterEach
    void dropTable(){
        // IF EXISTS keeps cleanup from failing in tests that never create the table, such as the
        // FAIL test and the getType test.
        template.execute("DROP TABLE IF EXISTS " + table);
    }

    /**
     * It returns the ResultActions so callers can chain more jsonPath checks onto the same
     * response.
     */
    ResultActions query(String sql) throws Exception {
        JSONObject body = new JSONObject();
        body.put("sql", sql);
        return mvc.perform(post("/sqlclient/query")
                        .contentType(MediaType.APPLICATION_JSON)
                        .content(body.toJSONString()))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.date").exists());
    }

    /**
     * The outcome word is read from the resut key of the first data element, which is the key the
     * endpoint's JSON uses.
     */
    void change(String sql, String type, String answer) throws Exception {
        query(sql)
                .andExpect(jsonPath("$.result.type").value(type))
                .andExpect(jsonPath("$.result.data[0].resut").value(answer));
    }

    @Test
    void timeEndpointsAnswerTheCurrentTime() throws Exception {
        mvc.perform(get("/hello/now")).andExpect(status().isOk()).andExpect(jsonPath("$.now").isString());
        mvc.perform(get("/sqlclient/index")).andExpect(status().isOk()).andExpect(jsonPath("$.index").isString());
    }

    @Test
    void queryRunsChangesThenSelectsTheRows() throws Exception {
        change("CREATE TABLE " + table + " (id INT, name VARCHAR(20))", TYPE_CREATE, "SUCCESS");
        change("INSERT INTO " + table + " VALUES (1, 'a'), (2, 'b')", TYPE_INSERT, "SUCCESS");
        // Lowercase keywords split by a newline check that type detection does not rely on case or
        // on a plain space.
        change("insert\ninto " + table + " values (3, 'c'), (4, 'd')", TYPE_INSERT, "SUCCESS");
        change("UPDATE " + table + " SET name = 'z' WHERE id = 2", TYPE_UPDATE, "SUCCESS");
        change("DELETE FROM " + table + " WHERE id = 4", TYPE_DELETE, "SUCCESS");

        // After the steps above the table holds (1,'a'), (2,'z') and (3,'c'), because row 4 was
        // deleted, so three rows and two columns come back in id order. The tab after SELECT
        // checks that whitespace too is accepted as a separator.
        query("SELECT\tid, name FROM " + table + " ORDER BY id")
                .andExpect(jsonPath("$.result.type").value(TYPE_SELECT))
                .andExpect(jsonPath("$.result.rows").value(3))
                .andExpect(jsonPath("$.result.cols").value(2))
                .andExpect(jsonPath("$.result.data[0].name").value("a"))
                .andExpect(jsonPath("$.result.data[1].name").value("z"))
                .andExpect(jsonPath("$.result.data[2].id").value(3));
    }

    @Test
    void queryReportsFailWhenTheDatabaseRejectsTheStatement() throws Exception {
        // The table is never created in this test, so the insert is rejected. The response is
        // still HTTP 200 with code 0, and the failure shows only as FAIL in the result.
        change("INSERT INTO " + table + " VALUES (1)", TYPE_INSERT, "FAIL");
    }

    @Test
    void queryAnswersNullTypeForEmptyOrUnsupportedStatement() throws Exception {
        // An empty statement and one whose first word is none of the five types both give a null
        // type and no data.
        for (String sql : new String[]{"", "show tables"}) {
            query(sql)
                    .andExpect(jsonPath("$.result.type").value(nullValue()))
                    .andExpect(jsonPath("$.result.data").doesNotExist());
        }
    }

    @Test
    void getTypeReadsTheFirstWord(){
        // Leading spaces and any letter case still map to a type, while null and an empty string
        // both give null.
        assertEquals(TYPE_SELECT, clientService.getType("   select 1"));
        assertEquals(TYPE_INSERT, clientService.getType("Insert into t values (1)"));
        assertEquals(TYPE_UPDATE, clientService.getType("UPDATE t SET a = 1"));
        assertEquals(TYPE_DELETE, clientService.getType("delete from t"));
        assertEquals(TYPE_CREATE, clientService.getType("create table t (a int)"));
        assertNull(clientService.getType(null));
        assertNull(clientService.getType(""));
    }
}
