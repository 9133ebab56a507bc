/*
 * Exposes hello/now, a simple endpoint that returns the current server time in a JSON object under
 * the key now.
 */
package club.valdaria.dsc.hello.controller;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("hello")
public class HelloController {

    @RequestMapping("now")
    @ResponseBody
    public JSONObject now(){
        JSONObject jsonObject = new JSONObject();
        Date date = new Date();
        jsonObject.put("now", date);
        return jsonObject;
    }
}
