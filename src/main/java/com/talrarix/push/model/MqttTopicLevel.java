/*
 * Validates an incoming topic string and splits it into an optional _mps_/ prefix, a sub-topic
 * path, a trailing numeric index and a query of attributes. The arrival time is stamped into those
 * attributes. getFinalTopic joins the sub-topic and attributes back together.
 */
package com.talrarix.push.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MqttTopicLevel {
	
	/**
	 * Requires one or more word segments each ending in a slash, then digits, then an optional ?
	 * followed by non-space text, as in "a/b/7?msgId=x".
	 */
	private static final String VALID_TOPIC_REGEX = "^(\\w+/)+\\d+(\\?[\\S]+)?$";
	
	private static final String MPS_LEVEL = "_mps_/";
	
	public boolean isMps = false;
	
	public int index = -1;
	
	public String subTopic = null;
	
	public String attributes = null;
	
	public String messageId = null;

	public static MqttTopicLevel analyzeTopic(String topic) {
		MqttTopicLevel result = null;
		if (isValidTopic(topic)) {
			String attr = null;
			String topicPath = null;
			
			int index = topic.indexOf("?");
			if (index > 0) {
				topicPath = topic.substring(0, index);
				attr = topic.substring(index + 1);
			} else {
				topicPath = topic;
			}
			
			boolean isMps = false;
			if (topicPath.startsWith(MPS_LEVEL)) {
				isMps = true;
				topicPath = topicPath.substring(MPS_LEVEL.length());
			}

			// For example, "_mps_/news/12?msgId=ab-1" gives isMps true, subTopic "news", index 12
			// and messageId "ab-1"; "_mps_/12" passes validation but leaves only "12" here, so
			// there is no match and null is returned.
			Pattern pattern = Pattern.compile("^((\\w+/)*\\w+)/(\\d+)");
			Matcher matcher = pattern.matcher(topicPath);
			if (matcher.find()) {
				result = new MqttTopicLevel();
				result.isMps = isMps;
				try {
					result.index = Integer.parseInt(matcher.group(3));
				} catch (Exception e) {
					// Digit runs too long for an int leave index at -1.
					result.index = -1;
				}
				result.subTopic = matcher.group(1);
				analysisAttr(result, attr);
			}
		}
		return result;
	}
	
	private static void analysisAttr(MqttTopicLevel result, String attr) {
		if (attr != null && attr.length() != 0) {
			Pattern p = Pattern.compile("msgId=([\\w-]+)(&|$)");
			Matcher m = p.matcher(attr);
			if (m.find()) {
				result.messageId = m.group(1);
			}
			// The arrival time is appended to any supplied attributes, so attributes is never null
			// once analyzeTopic returns a result.
			attr += "&arrivalTime=" + System.currentTimeMillis();
			result.attributes = attr;
		} else {
			result.attributes = "arrivalTime=" + System.currentTimeMillis();
		}
	}

	public String getFinalTopic() {
		if (subTopic == null)
			return null;
		if (attributes != null) {
			return subTopic + "?" + attributes;
		}
		return subTopic;
	}

	public static boolean isValidTopic(String topic) {
		if (topic == null || topic.length() == 0 || !topic.matches(VALID_TOPIC_REGEX)) {
			return false;
		}
		return true;
	}
}
