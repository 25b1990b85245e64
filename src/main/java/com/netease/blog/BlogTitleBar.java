/*
 * Turns a JSON string sent by the hosted HTML page into the state of the native title bar and
 * bottom navigation bar, and turns taps on those views back into page loads. The constructor looks
 * up every view once from the hosting activity. SetCustomTitle then sets each view's visibility,
 * image and tag. onClick loads whatever string the tapped view holds as its tag, so the tag is the
 * only link between the two methods, and a null tag makes a tap do nothing. The context has to be
 * a DroidGap for the constructor, a DroidBlog for SetCustomTitle and a DroidGapEx for onClick.
 */
package com.netease.blog;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.v5.api.DroidGapEx;
import com.netease.v5.api.ICustomTitle;
import com.phonegap.DroidGap;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 主要用于实现html交互（自定义标题）。
 */
public final class BlogTitleBar implements View.OnClickListener, ICustomTitle {

    private static final String TITLE_LOG_PREFIX = "CUSTOM Title : ";

    private Context context = null;

    private TextView titleText = null;
    private ImageButton rightZeroButton = null;
    private ImageButton rightOneButton = null;
    private ImageView separatorZero = null;
    private ImageView separatorOne = null;

    private ImageButton homeButton = null;
    private ImageButton blogButton = null;
    private ImageButton msgButton = null;
    private ImageButton moreButton = null;

    /**
     * Maps the "type" value of a BTN_ZERO or BTN_ONE entry to an icon resource. It is filled once
     * by the static block and shared by all instances. A type missing from this map stops
     * SetCustomTitle at that button.
     */
    private static HashMap<String, Integer> BUTTON_ICONS = new HashMap<String, Integer>();

    /**
     * 初始化 ICONS
     */
    static {
        BUTTON_ICONS.put("ADD_PHOTO", R.drawable.tb_btn_add_photo);
        BUTTON_ICONS.put("WRITE_BLOG", R.drawable.tb_btn_write_blog);
        BUTTON_ICONS.put("REFRESH", R.drawable.tb_btn_refresh);
        BUTTON_ICONS.put("ROTATE", R.drawable.tb_btn_rotate);
        BUTTON_ICONS.put("DELETE", R.drawable.tb_btn_delete);
        BUTTON_ICONS.put("REC_BLOG", R.drawable.tb_btn_recommend_blog);
    }

    /**
     * 构造方法
     * @param context
     */
    public BlogTitleBar(Context context) {
        // Each cast fails with ClassCastException unless the context is a DroidGap. findViewById
        // returns null for an id absent from the current layout, and SetCustomTitle would then
        // fail on the first call made on that view.
        this.context = context;

        titleText = (TextView) ((DroidGap) context).findViewById(R.id.tb_titletext_id);
        rightZeroButton = (ImageButton) ((DroidGap) context).findViewById(R.id.tb_id_btn_right_zero);
        rightOneButton = (ImageButton) ((DroidGap) context).findViewById(R.id.tb_id_btn_right_one);
        separatorZero = (ImageView) ((DroidGap) context).findViewById(R.id.tb_id_btn_separator_zero);
        separatorOne = (ImageView) ((DroidGap) context).findViewById(R.id.tb_id_btn_separator_one);

        homeButton = (ImageButton) ((DroidGap) context).findViewById(R.id.bb_id_home);
        blogButton = (ImageButton) ((DroidGap) context).findViewById(R.id.bb_id_blog);
        msgButton = (ImageButton) ((DroidGap) context).findViewById(R.id.bb_id_msg);
        moreButton = (ImageButton) ((DroidGap) context).findViewById(R.id.bb_id_more);
    }

    // --------------------------- private method ---------------------------

    private static String buildPageUrl(String hash) {
        StringBuilder builder = new StringBuilder();
        builder.append("file:///android_asset/www/pub/index.html").append(hash);
        return builder.toString();
    }

    /**
     * optString gives "" for a missing key, so an entry without actiontype returns null here, and
     * onClick then ignores taps on that view. The comparison ignores case: actiontype "JS" with
     * action "reload()" gives "javascript:reload()", and actiontype "url" with action "#m=2&t=0"
     * gives the index page with that hash.
     */
    private static String buildActionUrl(JSONObject titleObject) {
        String action = titleObject.optString("action");
        String actiontype = titleObject.optString("actiontype");

        if ("js".equalsIgnoreCase(actiontype)) {
            return "javascript:" + action;
        } else if ("url".equalsIgnoreCase(actiontype)) {
            return buildPageUrl(action);
        }

        return null;
    }

    // --------------------------- public method ---------------------------

    /**
     * 设置自定义标题样式。
     */
    @Override
    public final void SetCustomTitle(String cs_string) {
        // A null string leaves both bars exactly as the previous call set them.
        if (cs_string == null) {
            return;
        }

        try {
            // Only this parse can throw JSONException, because every later lookup uses opt
            // methods. Valid JSON whose top level is not an object, such as an array, fails the
            // cast with ClassCastException instead, and the catch below does not take that.
            JSONObject jObject = (JSONObject) new JSONTokener(cs_string).nextValue();

            // BottomBar
            JSONObject bottomObject = jObject.optJSONObject("BOTTOM");
            // With no BOTTOM object the whole bottom bar is hidden. The isShown test only skips
            // the call when the bar is already off screen.
            if (bottomObject == null) {
                if (((DroidBlog) context).bottomView != null && ((DroidBlog) context).bottomView.isShown()) {
                    ((DroidBlog) context).bottomView.setVisibility(View.GONE); // 隐藏整个底部导航
                }
            } else {
                ((DroidBlog) context).bottomView.setVisibility(View.VISIBLE);
                // optString never returns null, so this test always passes, and all four buttons
                // are reset on every call that has a BOTTOM object.
                String checked = bottomObject.optString("checked");
                if (checked != null) {
                    // Resetting all four buttons first clears the selected look and the disabled
                    // click that an earlier call may have left on another tab. Each tag is a full
                    // page URL that onClick loads.
                    homeButton.setClickable(true);
                    homeButton.setBackgroundResource(R.drawable.bb_btn_selector);
                    homeButton.setImageResource(R.drawable.bb_btn_home);
                    homeButton.setTag(buildPageUrl("#m=1&t=0"));
                    homeButton.setOnClickListener(this);

                    blogButton.setClickable(true);
                    blogButton.setBackgroundResource(R.drawable.bb_btn_selector);
                    blogButton.setImageResource(R.drawable.bb_btn_blog);
                    blogButton.setTag(buildPageUrl("#m=3&t=0&r=t"));
                    blogButton.setOnClickListener(this);

                    msgButton.setClickable(true);
                    msgButton.setBackgroundResource(R.drawable.bb_btn_selector);
                    msgButton.setImageResource(R.drawable.bb_btn_msg);
                    msgButton.setTag(buildPageUrl("#m=2&t=0"));
                    msgButton.setOnClickListener(this);

                    moreButton.setClickable(true);
                    moreButton.setBackgroundResource(R.drawable.bb_btn_selector);
                    moreButton.setImageResource(R.drawable.bb_btn_more);
                    moreButton.setTag(buildPageUrl("#m=4&t=0"));
                    moreButton.setOnClickListener(this);
                }

                // Only the button named by "checked" (any case) gets the selected background and
                // icon and stops being clickable, so tapping the current tab does nothing. Any
                // other value, including "", leaves all four buttons normal and clickable.
                if ("home".equalsIgnoreCase(checked)) {
                    homeButton.setClickable(false);
                    homeButton.setBackgroundResource(R.drawable.bb_bg_repeat_select);
                    homeButton.setImageResource(R.drawable.bb_btn_home_select);
                } else if ("blog".equalsIgnoreCase(checked)) {
                    blogButton.setClickable(false);
                    blogButton.setBackgroundResource(R.drawable.bb_bg_repeat_select);
                    blogButton.setImageResource(R.drawable.bb_btn_blog_select);
                } else if ("msg".equalsIgnoreCase(checked)) {
                    msgButton.setClickable(false);
                    msgButton.setBackgroundResource(R.drawable.bb_bg_repeat_select);
                    msgButton.setImageResource(R.drawable.bb_btn_msg_select);
                } else if ("more".equalsIgnoreCase(checked)) {
                    moreButton.setClickable(false);
                    moreButton.setBackgroundResource(R.drawable.bb_bg_repeat_select);
                    moreButton.setImageResource(R.drawable.bb_btn_more_select);
                }
            }

            // Title
            JSONObject titleObject = jObject.optJSONObject("TITLE");
            String text;
            if (titleObject == null) {
                // INVISIBLE keeps the title's layout space, unlike the GONE used for the bottom
                // bar. The tag and listener from an earlier call stay on the view.
                titleText.setVisibility(View.INVISIBLE);
            } else {
                text = titleObject.optString("text");
                if (text == null) {
                    text = "";
                }
                titleText.setText(text);
                titleText.setVisibility(View.VISIBLE);
                // The tag is null unless actiontype is js or url, and a tap on the title is then
                // ignored.
                titleText.setTag(buildActionUrl(titleObject));
                titleText.setOnClickListener(this);
            }

            // ZERO
            JSONObject zeroObject = jObject.optJSONObject("BTN_ZERO");
            // A missing entry hides the button and its separator together.
            if (zeroObject == null) {
                separatorZero.setVisibility(View.INVISIBLE);
                rightZeroButton.setVisibility(View.INVISIBLE);
            } else {
                String type = zeroObject.optString("type");

                // For example, type "REFRESH" maps to tb_btn_refresh. An unknown or missing type
                // returns from the whole method, so BTN_ONE is never processed and keeps its
                // earlier state, while the zero button also keeps its earlier look.
                Integer icon = BUTTON_ICONS.get(type);
                if (icon == null) {
                    return;
                }

                separatorZero.setVisibility(View.VISIBLE);
                rightZeroButton.setVisibility(View.VISIBLE);

                rightZeroButton.setImageResource(icon);
                rightZeroButton.setTag(buildActionUrl(zeroObject));
                rightZeroButton.setOnClickListener(this);
            }

            // ONE
            JSONObject oneObject = jObject.optJSONObject("BTN_ONE");
            if (oneObject == null) {
                separatorOne.setVisibility(View.INVISIBLE);
                rightOneButton.setVisibility(View.INVISIBLE);
            } else {
                String type = oneObject.optString("type");

                // Same lookup as for BTN_ZERO. Because this is the last section, an unknown type
                // here only leaves this button unchanged.
                Integer icon = BUTTON_ICONS.get(type);
                if (icon == null) {
                    return;
                }

                separatorOne.setVisibility(View.VISIBLE);
                rightOneButton.setVisibility(View.VISIBLE);

                rightOneButton.setImageResource(icon);
                rightOneButton.setTag(buildActionUrl(oneObject));
                rightOneButton.setOnClickListener(this);
            }
        } catch (JSONException e) { // JsonParse
            // A malformed string is only printed, and every view keeps its earlier state because
            // the parse failed before any view was touched.
            e.printStackTrace();
        }
    }

    /**
     * 标题点击事件响应。
     *
     * Callback[HTML] ：跳转 js 或 url。
     */
    @Override
    public final void onClick(View view) {
        // Views without a tag, such as the title or a button whose actiontype was neither js nor
        // url, do nothing when tapped.
        if (view == null || view.getTag() == null) {
            return;
        }

        // 加载 js 或 url
        ((DroidGapEx) context).loadUrl(view.getTag().toString());
    }

}
