/*
 * Static helpers for text and images: wrapping keyword hits in a font tag, truncating doubles to
 * two decimals, loading a bitmap through Glide without disk caching, stripping whitespace, joining
 * item codes and dropping a leading slash. The methods share no state. Only highlightMatches
 * changes its arguments: it removes keywords from the caller's list and appends to the given
 * buffer.
 */
package com.zaltario.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elmeto.model.ItemEntity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    // 高亮关键字
    public static StringBuffer highlightMatches(String str, ArrayList<String> keywords,
            StringBuffer buff) {
        // str.length() marks "no match yet", since any real hit starts before it.
        int matchPos = str.length();
        String matchStr = "";
        // Scans from the end with a strict less-than, so when two keywords start at the same index
        // the one later in the list wins. Example: "abc" with ["ab","a"] highlights "a", then
        // appends "bc" plain.
        for (int i = keywords.size() - 1; i >= 0; i--) {
            String keyword = keywords.get(i).trim();
            int pos = str.indexOf(keyword);
            // The empty check is needed because indexOf("") is 0; empty and absent keywords are
            // removed so later recursive calls skip them.
            if (pos >= 0 && !keyword.equals("")) {
                if (pos < matchPos) {
                    matchPos = pos;
                    matchStr = keyword;
                }
            } else {
                keywords.remove(i);
            }
        }

        if (matchPos == str.length()) {
            buff.append(str);
        } else {
            buff.append(str.substring(0, matchPos));
            buff.append("<font color='#F13435'>"
                    + str.substring(matchPos, matchPos + matchStr.length())
                    + "</font>");

            // Recurses on the text after the hit with the pruned list; each step consumes at least
            // one character, so it ends once no keyword is left in the remainder.
            String leftString = str.substring(matchPos + matchStr.length(), str.length());
            highlightMatches(leftString, keywords, buff);
        }

        return buff;
    }

    /**
     * Truncates toward zero to 2 decimals using the decimal form of d. For example, 0.29 stays
     * 0.29, and -1.239 becomes -1.23.
     */
    public static double roundDown(double d) {
        // valueOf goes through the double's shortest decimal string; new BigDecimal(0.29) would
        // hold 0.28999... and truncate to 0.28.
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.DOWN).doubleValue();
    }

    // 不缓存下载的圖片到磁碟
    public static void loadImage(Context context, final ImageView imageView, String path) {
        Glide.with(context)
                .load(path)
                .asBitmap() // 设置只加载静态资源
                .diskCacheStrategy(DiskCacheStrategy.NONE) // 设置不缓存下载的静态资源
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        setBitmap(resource, glideAnimation);
                    }

                    public void setBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation1) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * <pre>
     * 去除指定字符串中所有的空格
     * trim()去除的是前后的空格
     * 正规表达式通过Pattern 和 Matcher 两个类来操作的
     * </pre>
     */
    public static String removeWhitespace(String input) {
        String temp = "";
        if (input != null) {
            // The \s* branch also matches at empty positions, which replaceAll leaves unchanged,
            // so the net result is every whitespace character removed; null input gives "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(input);
            temp = m.replaceAll("");
        }
        return temp;
    }

    /**
     * 拼装itemCodes字符串
     * 格式：indirect#code1,indirect#code2...
     *
     * @param relationEntities
     */
    public static String buildItemCodes(ArrayList<ItemEntity> relationEntities) {
        StringBuilder builder = new StringBuilder();
        String temp = "";
        if (null != relationEntities && relationEntities.size() > 0) {
            for (int i = 0; i < relationEntities.size(); i++) {
                String indirect = relationEntities.get(i).getIndirect();
                String code = relationEntities.get(i).getCode();
                // Entries with an empty indirect or a null code are skipped, but an empty code is
                // kept. Example: (a,1), (empty,2), (b,3) gives "a#1,b#3"; a null or empty list
                // gives "".
                if (!TextUtils.isEmpty(indirect) && null != code) {
                    temp = indirect + "#" + code;
                    // The comma is written only once the builder already holds an entry, so
                    // skipped entries never leave a leading comma.
                    if (TextUtils.isEmpty(builder.toString())) {
                        builder.append(
                                temp
                        );
                    } else {
                        builder.append(
                                "," +
                                        temp
                        );
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     * 移除首次出现的开头的/字符
     *
     * @param target
     * @return
     */
    public static String removeLeadingSlash(String target) {
        if (!TextUtils.isEmpty(target)) {
            if (target.startsWith("/")) {
                // Only strings longer than two characters lose the slash: "/ab" becomes "ab", but
                // "/a" and "/" come back unchanged; null or empty input returns "".
                if (target.length() > 2) {
                    target = target.substring(1, target.length());
                }
            }
        } else {
            target = "";
        }
        return target;
    }
}
