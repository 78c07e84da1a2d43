/*
 * Parses HTML with Jsoup and maps each a[href] to its link text; a repeated href keeps the last
 * text, and null input gives an empty map.
 */
package com.calretro.bjrenda.util;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.HashMap;

/**
 * html工具，用来解析html中的<a>标签：链接地址 → 链接文字（附件的名称）
 */
public class HtmlUtil {

	public HashMap<String, String> getdoc(String html) {
		HashMap<String, String> docs = new HashMap<String, String>();
		if (html == null) {
			return docs;
		}
		for (Element a : Jsoup.parse(html).select("a[href]")) {
			docs.put(a.attr("href"), a.text());
		}
		return docs;
	}
}
