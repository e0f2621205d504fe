package live.jialing.shiro.subject;

import org.apache.shiro.mgt.SessionStorageEvaluator;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.util.WebUtils;

public class HybridSessionStorageEvaluator implements SessionStorageEvaluator{

    @Override
    public boolean isSessionStorageEnabled(Subject subject) {
        // session storage is always disabled
        // The result is always false, so Shiro never keeps subject state in a session.
        if(WebUtils.isWeb(subject)){
            WebUtils.getHttpRequest(subject);
        }
        return false;
    }
}
