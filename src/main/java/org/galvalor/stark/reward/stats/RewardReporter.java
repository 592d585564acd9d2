/*
 * Turns reward ad lifecycle events into bundles sent through the reporter that ReportManager
 * supplies. Each method returns silently when that reporter, the context or the record is null.
 * Timing goes through EventTimer: each event first marks its own numeric id under the session id,
 * with request-level events also keyed by sourceId+placementId. The duration is then taken from an
 * earlier event's mark, chaining request start to result, result to shown and shown to click. Only
 * positive durations go into the bundle.
 */
package org.galvalor.stark.reward.stats;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.galvalor.stark.reward.RewardErrorCode;
import org.galvalor.stark.reward.stats.model.RequestInfo;
import org.galvalor.stark.reward.stats.model.RewardLogRecord;

public class RewardReporter {
    /**
     * At the unit level this only marks the start time under the session id. Nothing is sent until
     * reportSessionFinish.
     */
    public static void reportSessionStart(Context context,RewardLogRecord rewardLogRecord){
        ReportManager.Reporter reporter = ReportManager.getReporter();
        if(reporter==null||rewardLogRecord==null||context==null){
            return;
        }
        EventTimer.getInstance().mark(rewardLogRecord.sessionId,50476405);
    }

    public static void reportSessionFinish(Context context, RewardLogRecord rewardLogRecord, int fillCount, RewardErrorCode result){
        ReportManager.Reporter reporter = ReportManager.getReporter();
        if(reporter==null||rewardLogRecord==null||context==null){
            return;
        }
        EventTimer.getInstance().mark(rewardLogRecord.sessionId,67246965);
        // The duration runs from the mark set in reportSessionStart to the mark just set.
        long take = EventTimer.getInstance().getDuration(rewardLogRecord.sessionId,50476405,67246965);
        // Both session marks are removed once the duration is taken, so a later session with the
        // same id starts fresh.
        EventTimer.getInstance().remove(rewardLogRecord.sessionId,67246965);
        EventTimer.getInstance().remove(rewardLogRecord.sessionId,50476405);
        Bundle bundle = new Bundle();
        bundle.putString("unit_id_s",rewardLogRecord.unitId);
        bundle.putInt("unit_request_num_l",rewardLogRecord.requestNum);
        bundle.putInt("unit_request_type_l",rewardLogRecord.requestType);
        bundle.putLong("unit_best_waiting_l",rewardLogRecord.bestWaiting);
        bundle.putInt("unit_prepare_icon_l",rewardLogRecord.prepareIcon?1:0);
        bundle.putInt("unit_prepare_banner_l",rewardLogRecord.prepareBanner?1:0);
        bundle.putString("session_id_s",rewardLogRecord.sessionId);
        bundle.putInt("fill_count_l",fillCount);
        // Only a positive duration is sent as take_l; otherwise the key is left out.
        if(take>0){
            bundle.putLong("take_l",take);
        }
        // result is read unconditionally, so callers must pass a non-null code.
        bundle.putString("result_code_s",result.code);
        reporter.report(context,67246965,bundle);
    }

    public static void reportRequestStart(Context context,RequestInfo requestInfo){
        ReportManager.Reporter reporter = ReportManager.getReporter();
        if(reporter==null||requestInfo==null||context==null){
            return;
        }
        // The sourceId+placementId key keeps marks of different sources and placements within one
        // session apart; Java concatenation turns a null part into the text "null".
        EventTimer.getInstance().mark(requestInfo.sessionId, 50475125,requestInfo.sourceId+requestInfo.placementId);
    }

    public static void reportRequestResult(Context context,RequestInfo requestInfo,int fillCount,RewardErrorCode result,String resultMsg){
        ReportManager.Reporter reporter = ReportManager.getReporter();
        if(reporter==null||requestInfo==null||context==null){
            return;
        }
        EventTimer.getInstance().mark(requestInfo.sessionId, 67246709,requestInfo.sourceId+requestInfo.placementId);
        // Measured from the request-start mark to the result mark just set.
        long take = EventTimer.getInstance().getDuration(requestInfo.sessionId, 50475125, 67246709,requestInfo.sourceId+requestInfo.placementId);
        // A successful result keeps its mark because reportAdShown measures from it; a failed
        // request drops it.
        if (result!=RewardErrorCode.RESULT_0K) {
            EventTimer.getInstance().remove(requestInfo.sessionId, 67246709, requestInfo.sourceId + requestInfo.placementId);
        }
        Bundle bundle = new Bundle();
        bundle.putString("session_id_s",requestInfo.sessionId);
        bundle.putString("placement_id_s",requestInfo.placementId);
        // source_id_s is sent only when a source id is set, while style_s is put even when it is
        // null.
        if(!TextUtils.isEmpty(requestInfo.sourceId)){
            bundle.putString("source_id_s",requestInfo.sourceId);
        }
        bundle.putInt("source_request_num_l",requestInfo.requestNum);
        bundle.putLong("source_timeout_l",requestInfo.timeout);
        bundle.putInt("fill_count_l",fillCount);
        bundle.putString("style_s",requestInfo.style);
        if(take>0){
            bundle.putLong("take_l",take);
        }
        // UnityRewardAd's timeout branch passes the original error code here, so result_info_s
        // carries it alongside NETWORK_TIMEOUT.
        if(!TextUtils.isEmpty(resultMsg)){
            bundle.putString("result_info_s",resultMsg);
        }
        bundle.putString("result_code_s",result.code);
        reporter.report(context, 67246709,bundle);
    }

    public static void reportAdShown(Context context,RequestInfo requestInfo,String mid){
        ReportManager.Reporter reporter = ReportManager.getReporter();
        if(reporter==null||requestInfo==null||context==null){
            return;
        }
        EventTimer.getInstance().mark(requestInfo.sessionId, 67246453,requestInfo.sourceId+requestInfo.placementId);
        // Measured from the successful result mark to this shown mark, that is, how long the
        // loaded ad waited before display.
        long take = EventTimer.getInstance().getDuration(requestInfo.sessionId,67246709,67246453,requestInfo.sourceId+requestInfo.placementId);
        Bundle bundle = new Bundle();
        bundle.putString("session_id_s",requestInfo.sessionId);
        bundle.putString("placement_id_s",requestInfo.placementId);
        if(!TextUtils.isEmpty(requestInfo.sourceId)){
            bundle.putString("source_id_s",requestInfo.sourceId);
        }
        bundle.putInt("source_request_num_l",requestInfo.requestNum);
        bundle.putLong("source_timeout_l",requestInfo.timeout);
        bundle.putString("style_s",requestInfo.style);
        if(!TextUtils.isEmpty(mid)){
            bundle.putString("ad_id_s",mid);
        }
        if(take>0){
            bundle.putLong("take_l",take);
        }
        reporter.report(context,67246453,bundle);
    }

    public static void reportAdClicked(Context context,RequestInfo requestInfo,String mid){
        ReportManager.Reporter reporter = ReportManager.getReporter();
        if(reporter==null||requestInfo==null||context==null){
            return;
        }
        EventTimer.getInstance().mark(requestInfo.sessionId,67245685,requestInfo.sourceId+requestInfo.placementId);
        // Measured from the shown mark; the clear that follows drops all marks for this session
        // and source+placement, ending timing for the request.
        long take = EventTimer.getInstance().getDuration(requestInfo.sessionId,67246453,67245685,requestInfo.sourceId+requestInfo.placementId);
        EventTimer.getInstance().clear(requestInfo.sessionId,requestInfo.sourceId+requestInfo.placementId);
        Bundle bundle = new Bundle();
        bundle.putString("session_id_s",requestInfo.sessionId);
        bundle.putString("placement_id_s",requestInfo.placementId);
        if(!TextUtils.isEmpty(requestInfo.sourceId)){
            bundle.putString("source_id_s",requestInfo.sourceId);
        }
        bundle.putInt("source_request_num_l",requestInfo.requestNum);
        bundle.putLong("source_timeout_l",requestInfo.timeout);
        bundle.putString("style_s",requestInfo.style);
        if(!TextUtils.isEmpty(mid)){
            bundle.putString("ad_id_s",mid);
        }
        if(take>0){
            bundle.putLong("take_l",take);
        }
        // Clicks go through reportClick instead of report.
        reporter.reportClick(context,67245685,bundle);
    }
}
