/*
 * Static string helpers: they drop a leading slash or a path tail, and wrap em-marked keywords or
 * space-separated words in colored font tags, the latter through Utils.highlightMatches.
 */
package com.zaltario.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String 操作工具类
 *
 */
public class StringUtils {

    public static String stripLeadingSlash(String url) {
        if(url != null && url.startsWith("/")) {
            return url.substring(1, url.length());
        }
        return url;
    }



    /**
     * Only checks that partToRemove starts with a slash, then cuts path at its own last slash; for
     * example, "a/b/c" with "/x" gives "a/b". A path with no slash makes substring(0, -1) throw.
     */
    public static String trimPathTail(String path, String partToRemove) {
        if (partToRemove != null && partToRemove.startsWith("/")) {
            return path.substring(0, path.lastIndexOf("/"));
        }

        return path;
    }

    public static String highlightKeywords(String content) {
        StringBuffer buf = new StringBuffer();

        if(content!=null && !content.equals("")) {
            // The match is non-greedy, so two em pairs give two spans; an empty em pair is not
            // replaced and stays as written.
            String patternStr = "\\<em\\>(.*?)\\</em\\>";

            Pattern r = Pattern.compile(patternStr);
            Matcher m = r.matcher(content);

            while (m.find()) {
                String word = m.group(1);//提取字母串

                if (!TextUtils.isEmpty(word)) {
                    //替换字符串
                    m.appendReplacement(buf, Matcher.quoteReplacement("<font color=\"#F13435\">" + m.group(1) + "</font>"));//还原到buf
                }
            }

            m.appendTail(buf);//最后一步的数据
        }

        return buf.toString();
    }

    public static String highlightWords(String content, String words) {
        // Splits only on single spaces, so a double space gives an empty entry; the array is never
        // empty, so highlightMatches always runs.
        String[] wordsArray = { words };

        if (!TextUtils.isEmpty(words) && words.contains(" ")) {
            wordsArray = words.split(" ");
        }

        StringBuffer buf = new StringBuffer("");

        if (wordsArray != null && wordsArray.length > 0) {
            ArrayList<String> wordsList = new ArrayList<String>();

            for (int i = 0; i < wordsArray.length; i++) {
                wordsList.add(wordsArray[i]);
            }

            buf = Utils.highlightMatches(content, wordsList, buf);
        }

        return buf.toString();
    }

}
