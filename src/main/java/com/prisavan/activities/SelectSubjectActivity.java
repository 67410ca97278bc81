/*
 * Offers two static entry points. loadCategories posts the exam course request and hands the
 * parsed HomeSelectCourse back as message 1824 on the caller's handler. start opens this screen
 * with the course list serialized to JSON. Failures are only logged, so the handler receives
 * nothing when the server reports an error or the request fails.
 */
package com.prisavan.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.utils.HttpHelper;
import com.prisavan.utils.LogWriter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择科目
 */
public class SelectSubjectActivity extends BaseActivity {

    /**
     * 获取考试的科目、模板与导航栏，成功后向 handler 发送 1824，obj 为 HomeSelectCourse
     */
    public static void loadCategories(Context context, final Handler handler, String categoryId) {
        Map<String, String> params = new HashMap<>();
        params.put("market", App.market);
        params.put("categoryId", categoryId);
        // getUser reads preferences twice here. With no saved user, both uid and sessionid are
        // empty strings.
        params.put("uid", App.getUser(context).getUid());
        params.put("sessionid", App.getUser(context).getSessionid());
        HttpHelper.request(context, "SelectSubjectActivity", App.baseUrl + "/exam/findExamCourse", "获取考试及科目", params, response -> {
            try {
                JSONObject json = new JSONObject(response);
                // optInt gives 0 for a missing errcode, so a response without that field counts as
                // success.
                if (json.optInt("errcode") == 0) {
                    // The "exam" object is parsed into HomeSelectCourse and delivered as the obj
                    // of message 1824 on the handler's thread.
                    HomeSelectCourse homeSelectCourse = new Gson().fromJson(json.optJSONObject("exam").toString(), HomeSelectCourse.class);
                    handler.sendMessage(handler.obtainMessage(1824, homeSelectCourse));
                } else {
                    LogWriter.warn("SelectSubjectActivity", "考试 " + categoryId + " 获取失败: " + response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> LogWriter.warn("SelectSubjectActivity", "考试 " + categoryId + " 获取失败: " + error));
    }

    /**
     * 打开选择科目页
     */
    public static void start(Context context, List<HomeSelectCourse.CourseListBean> courseList,
                             String categoryId, int position, int fromTag) {
        Intent intent = new Intent(context, SelectSubjectActivity.class);
        // The list travels as a Gson JSON string in the extra "courseList".
        intent.putExtra("courseList", new Gson().toJson(courseList));
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("position", position);
        intent.putExtra("fromTag", fromTag);
        // Starting an activity from a context that is not an Activity, such as the Application,
        // requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
