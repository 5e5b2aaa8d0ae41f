// Stand-in for the gbpermisson runtime-permission library (not served): a result callback.
package com.gz.gb.gbpermisson.action;

import java.util.List;

public interface Action {
    void onAction(List<String> permissions);
}
