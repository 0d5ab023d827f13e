/*
 * Assembles the pay-data string for a payment request in one of two formats, chosen by
 * CardService.serviceMode. buildPayData first checks for a pay code on network type 19. Otherwise
 * it returns null when any required field is empty, or calls buildEncryptedPayload. That method
 * joins fixed-width amount, module and version fields with seed and account data, or with fixed
 * fragments picked by envIndex when testMode is set. It passes the result to MposLib.a with the
 * current epoch seconds and prefixes "11". Mode 0 wraps output with TPOSCommand.createTLVPayData,
 * while other modes return a plain string starting with "1".
 */
package com.chinaums.pppay.payment;

import android.content.Context;

import com.chinaums.mpos.net.MposLib;
import com.chinaums.pppay.DisplayViewPayActivity;
import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.model.PosInfo;
import com.chinaums.pppay.service.CardService;
import com.chinaums.pppay.util.Common;
import com.chinaums.pppay.util.StringUtil;
import com.chinaums.pppay.util.TPOSCommand;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 支付请求报文构建器。负责根据服务模式和业务信息组装最终上送的 payData。
 */
public final class PayRequestBuilder {

	/**
	 * When true, both methods use the fixed fragments selected by envIndex instead of the values
	 * from payInfo.
	 */
	public static boolean testMode = false;
	// 测试模式下选用的固定报文索引
	public static int envIndex;

	private static String buildEncryptedPayload(Context context, PosInfo posInfo,
												DefaultPayInfo payInfo, Boolean useShortPayload) {
		// StringUtil brings the fields to widths 10, 16 and 8, so each takes a fixed width in the
		// concatenated message.
		String payAmount = StringUtil.stringToCustomLengthWithZero(posInfo.payAmount, 10, 0);
		String securityModuleNum = StringUtil.stringToCustomLengthWithZero(posInfo.securityModuleNum, 16, 0);
		String posVersionNum = StringUtil.stringToCustomLengthWithZero(posInfo.posVersionNum, 8, 0);
		String mstring = "";
		if (testMode) {
			if (envIndex == 0) {
				mstring = "62de5fde0ffa4d18833045c8240daadd" + payAmount +
						securityModuleNum  +
						posVersionNum + "000020009601101000000004435000359786053742145460011710308507" +
						"FF";
			} else if (envIndex == 1) {

				mstring = "ddca00de95d24a5db125db9e3d268b4c" + payAmount +
						securityModuleNum  +
						posVersionNum + "000070001422101000000002705800359786053742145460011710308507" +
						"FF";
			} else if (envIndex == 2) {

				mstring = "afb5c903f4e04ab6abc29b6e786b4e57" + payAmount +
						securityModuleNum  +
						posVersionNum + "000070001422101000000002705800359786053742145460011710308507" +
						"FF";
			}
		}  else {
			mstring = payInfo.seed + payAmount +
					securityModuleNum  +
					posVersionNum + payInfo.usrsysid + payInfo.accountNo + Common.getDeviceId(context)
					+ "FF";
		}
		// The send time is taken in whole seconds, and that same value is handed to MposLib.a
		// together with the message.
		long serverTime = System.currentTimeMillis() / 1000;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String upsendtime = sdf.format(new Date(serverTime * 1000));
		String metMsg = "";
		// If MposLib.a throws, the stack trace is printed and metMsg stays "". The result is then
		// just "11", padded in the long form.
		try {
			metMsg = MposLib.a(mstring, serverTime);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String payworkKeyIndex = "11";
		metMsg = payworkKeyIndex + metMsg;
		// The short form used by mode 0 is returned as-is. The long form goes through
		// stringToCustomLengthWithChar with width 15 and a space as the fill character.
		if (!useShortPayload) {
			metMsg = StringUtil.stringToCustomLengthWithChar(metMsg, 15, 1, ' ');
		}
		return metMsg;
	}

	public static String buildPayData(PosInfo posInfo,DefaultPayInfo payInfo,Context context){

		if (CardService.serviceMode==0) {
			int networkType = NetworkUtils2.getNetworkType(context);
			// A non-empty pay code on network type 19 is prefixed with "00" and wrapped as TLV
			// with flag true and empty ids.
			if(!Common.isNullOrEmpty(DisplayViewPayActivity.payCode)&&networkType==19) {
				return TPOSCommand.createTLVPayData("1","00"+DisplayViewPayActivity.payCode,true,"","");
			} else if(Common.isNullOrEmpty(payInfo.seed) ||
					Common.isNullOrEmpty(posInfo.securityModuleNum) ||
					Common.isNullOrEmpty(posInfo.posVersionNum)||
					Common.isNullOrEmpty(payInfo.usrsysid) ||
					Common.isNullOrEmpty(payInfo.obfuscatedId)) {
				return null;
			}else{
				String metMsg = buildEncryptedPayload(context, posInfo, payInfo, true);
				return TPOSCommand.createTLVPayData("1",metMsg,false,payInfo.usrsysid,payInfo.obfuscatedId);
			}
		} else {
			int networkType = NetworkUtils2.getNetworkType(context);
			if(!Common.isNullOrEmpty(DisplayViewPayActivity.payCode)&&networkType==19) {
				// This is the plain-string form of the same pay-code path. For example, code "123"
				// becomes "1" followed by "00123", fitted by StringUtil to width 15 with spaces.
				return "1"+StringUtil.stringToCustomLengthWithChar("00"+DisplayViewPayActivity.payCode,15,1,' ');
			} else if(Common.isNullOrEmpty(payInfo.seed) ||
					Common.isNullOrEmpty(posInfo.securityModuleNum) ||
					Common.isNullOrEmpty(posInfo.posVersionNum)||
					Common.isNullOrEmpty(payInfo.usrsysid) ||
					Common.isNullOrEmpty(payInfo.obfuscatedId)) {
				return null;
			} else {
				// Passing false requests the padded long form. The ternary below yields metMsg on
				// both branches.
				Boolean useComplexPayload = false;
				String metMsg = buildEncryptedPayload(context, posInfo, payInfo, useComplexPayload);
				if (testMode) {
					if(envIndex == 0){
						return "1" + metMsg + "000020009601y18E";
					} else if(envIndex == 1) {
						return "1" + metMsg + "000070001422QSs+";
					} else if(envIndex == 2){
						return "1" + metMsg + "000070001422IXsg";
					}
				} else {
					return "1" + (useComplexPayload ? metMsg :  metMsg) + payInfo.usrsysid + payInfo.obfuscatedId;
				}
			}
			// Reached only in test mode when envIndex is not 0, 1 or 2.
			return "";
		}
	}

}
