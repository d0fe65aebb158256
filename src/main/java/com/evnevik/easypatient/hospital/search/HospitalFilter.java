/*
 * Matches a search keyword against hospital names. A keyword containing Chinese characters is
 * matched as a plain substring of companyName. Any other keyword goes through matchesName, which
 * tries it as a case-insensitive regular expression against the pinyin initials of the name, then
 * against the start of a syllable in the full pinyin. An empty keyword yields an empty list, and
 * every result is a new list in the order of allHospitals.
 */
package com.evnevik.easypatient.hospital.search;

import android.text.TextUtils;

import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.CharacterParser;
import com.evnevik.easypatient.common.utils.LogUtils;
import com.evnevik.easypatient.common.utils.PinyinUtils;
import com.evnevik.easypatient.main.bean.Hospital;

import java.util.ArrayList;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 功能描述：按名称或拼音过滤医院
 */

public class HospitalFilter {

	/**
	 * 按名称或拼音过滤医院
	 * 
	 * @param filterStr 搜索关键字
	 * @param allHospitals 全部医院
	 * @return 匹配的医院
	 */
	public static ArrayList<Hospital> filterHospitals(String filterStr,ArrayList<Hospital> allHospitals) {
		ArrayList<Hospital> matchedHospitals = new ArrayList<Hospital>();
		// An empty keyword matches nothing, not everything.
		if (TextUtils.isEmpty(filterStr)) {
		} else {
			if (AppUtils.containsChinese(filterStr)) {
				for (Hospital hospital : allHospitals) {
					// A case-sensitive substring test on the raw name.
					if (hospital.companyName.contains(filterStr)) {
						matchedHospitals.add(hospital);
					}
				}
			} else {
				for (Hospital hospital : allHospitals) {
					if (matchesName(hospital, filterStr))
						matchedHospitals.add(hospital);
				}
			}
		}
		return matchedHospitals;
	}

	/**
	 * 用关键字匹配医院名称的简拼或全拼
	 * 
	 * @param hospital
	 *            医院
	 * @param keyWord
	 *            关键字
	 * @return 是否匹配
	 */
	private static boolean matchesName(Hospital hospital, String keyWord) {
		boolean isMatched = false;
		// Hospitals with a null or empty name never match.
		if (!TextUtils.isEmpty(hospital.companyName)) {
			String simpleFirstLetter = PinyinUtils.getFirstLetters(getCompanyName(hospital));
			LogUtils.logInfo("  groupName:"+hospital.companyName+"简拼:"+simpleFirstLetter+"  全拼:"+CharacterParser.getInstance().toPinyin(getCompanyName(hospital)));
			// Keywords of 7 or more characters skip the initials check and go straight to the full
			// pinyin.
			if (keyWord.length()<7) {
				try {
					// keyWord is compiled as a regex, so characters like '.' or '*' act as
					// patterns. find() matches anywhere in the initials, for example "ab" inside
					// "xaby". A malformed pattern is logged and counts as no match.
					isMatched=Pattern.compile(keyWord, Pattern.CASE_INSENSITIVE).matcher(simpleFirstLetter).find();
				} catch (PatternSyntaxException e) {
					LogUtils.logInfo(e.toString());
				}
			}
			// Also reached when the initials check was skipped or its pattern failed to compile.
			if (!isMatched) {
				try {
					// 前加空格，只从全拼中某个字拼音的开头匹配
					String fullPinyin = CharacterParser.getInstance()
							.toPinyin(getCompanyName(hospital));
					isMatched = Pattern.compile(" "+keyWord,
							Pattern.CASE_INSENSITIVE).matcher(fullPinyin)
							.find();
				} catch (PatternSyntaxException e) {
					LogUtils.logInfo(e.toString());
				}
			}
		}
		return isMatched;
	}

	/**
	 * 获取医院名称，为空时返回空字符串
	 * 
	 * @param hospital
	 * @return 医院名称
	 */
	private static String getCompanyName(Hospital hospital) {
		// Returns "" for a null or empty name. matchesName only calls this after checking that the
		// name is not empty, so there it always returns the name itself.
		return (!TextUtils.isEmpty(hospital.companyName)) ? hospital.companyName : "";
	}
}
