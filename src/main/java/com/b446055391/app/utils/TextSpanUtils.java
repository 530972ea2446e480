/*
 * Provides static helpers that style text for TextView and EditText: shrinking a decimal tail,
 * colouring a range, capping input length, masking a phone number, and collapsing long text behind
 * a clickable "...[更多]" suffix. setCollapsibleText calls measureLineBreak to find where the tenth
 * wrapped line ends, then cuts the text there or at 300 characters. The clickable suffix puts the
 * full text back when tapped.
 */
package com.b446055391.app.utils;

import android.os.Handler;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.b446055391.wvn.R;

import java.util.HashMap;
import java.util.Map;

public class TextSpanUtils extends CommonUtils {

    static Map<String, String> stringMap = new HashMap<>();

    /**
     * 金钱尾数缩小
     */
    public static SpannableString shrinkDecimal(String bm_paly_num) {
         SpannableString sbm_play_number = new SpannableString(bm_paly_num);
        // Only the part from the first '.' to the end is drawn at 60% size. For example, "128.50"
        // keeps "128" at full size and shrinks ".50". A string without a dot comes back unstyled.
        // The argument must be non-null.
        if(bm_paly_num.contains(".")){
            sbm_play_number.setSpan(new RelativeSizeSpan(0.6f),bm_paly_num.
                    indexOf("."),bm_paly_num.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sbm_play_number;
    }

    /**
     * 改变指定文本颜色
     */
    public static void setColorSpan(TextView textView, String text, int color, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan grey = new ForegroundColorSpan(color);
        // start and end index into text and must satisfy 0 ≤ start ≤ end ≤ text.length(),
        // otherwise setSpan throws; the colour applies to the characters from start up to, but not
        // including, end.
        builder.setSpan(grey, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * 设置输入框的最大长度
     */
    public static void setMaxLength(EditText editText, int maxLength) {
        // Replaces every filter already set on the field, so an earlier filter is dropped rather
        // than combined with this one.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * 手机号中间* 替换
     */

    public static String maskPhone(String phone) {
        // Only 11-character strings are masked: "13812345678" keeps characters 0–2 and 7–10,
        // giving "138****5678". Null or any other length is returned unchanged.
        if (phone != null && phone.length() == 11) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        } else {
            return phone;
        }
    }

    /**
     * 设置展开与收起
     */
    public static void setCollapsibleText(final String text, final TextView textView, final View.OnClickListener listener) {
        long currentTime = System.currentTimeMillis();
        if (textView != null) {
            int max = textView.getMaxLines();
            int width = textView.getWidth();
            // The width is 0 before the view has been laid out, so a wrap width of 1000 pixels is
            // assumed for the measurement.
            if (width == 0) {
                width = 1000;
            }
            // count is the index of the last character before the eleventh wrapped line, or -1
            // when the text wraps to ten lines or fewer.
            int count = measureLineBreak(textView, text, width, 10);
            if (count < 0 && text.length() <= 300) {
                textView.setText(text);
            } else {
                // ClickableSpan only receives taps when LinkMovementMethod is set on the view.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                //最大显示字数
                int lines = 300;
                // The cut point is 300, or the ten-line break when that comes earlier.
                if (count <= lines && count >= 0) {
                    lines = count;
                }
                // If the character at the cut is a newline, the text is cut there and the newline
                // is dropped; otherwise the cut moves 12 characters earlier. For example, count
                // 479 keeps lines at 300, and a non-newline character there yields a 288-character
                // prefix.
                String result = null;
                //取到最后一个字符是\n的时候就取到前一个字符
                if (text.charAt(lines) == '\n') {
                    result = text.substring(0, lines);

                } else if (lines > 12) {
                    logString("Robin", new String[]{"the last char of this line is --" + lines});
                    lines -= 12;
                    result = text.substring(0, lines);
                }
                //截取后的字符串长度
                int len = result.length();
                String conclusion = result + "...[更多]";
                SpannableString spannableString = new SpannableString(conclusion);
                // The span covers only the appended suffix, from len (the prefix length) to the
                // end.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Draws the suffix in the text_job_blue colour without the default link
                        // underline.
                        ds.setColor(textView.getResources().getColor(R.color.text_job_blue));

                        ds.setAntiAlias(true);
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        Log.i("Robin", "click showmore");
                        // Expanding shows the whole text, raises the line limit to 100 and
                        // detaches the view's click listener. The listener is re-attached 20 ms
                        // later through a Handler, so the tap that expanded the text does not also
                        // reach it.
                        textView.setText(text);
                        textView.setMaxLines(100);
                        textView.setOnClickListener(null);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    textView.setOnClickListener(listener);
                                }
                            }
                        }, 20);

                    }

                }, len, conclusion.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
                logString("Robin", new String[]{"字符串处理耗时" + (System.currentTimeMillis() - currentTime)});
            }
        }
    }


    /**
     * 获取字符串手动换行
     */
    public static int measureLineBreak(TextView view, String str, int textWidth, int maxLine) {
        logString("Robin", new String[]{"宽度是" + textWidth});
        TextPaint paint = view.getPaint();
        // Lays str out with the view's own paint at textWidth, with line spacing 1.0, no extra
        // spacing and no font padding, so line breaks match what the view would draw at that
        // width.
        StaticLayout layout = new StaticLayout(str, paint, textWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        int lines = layout.getLineCount();
        if (lines > maxLine) {
            // getLineStart(maxLine) is the first character of the line that follows the first
            // maxLine lines. For example, with maxLine 10 and that line starting at index 480, the
            // method returns 479.
            return layout.getLineStart(maxLine) - 1;  // 返回第maxLine行开始前最后一个字符的index
        }
        return -1;
    }


}
