/*
 * Checked exception whose constructor only logs, at verbose level, the object reported missing; it
 * passes no message to the superclass.
 */
package cn.solvirix.zhuanbao.utils.exception;

import android.util.Log;

public class NotFoundDAOException extends Exception{

    public NotFoundDAOException(Object obj)
    {
        Log.v("zhuangbaoTag", obj+"not found in DAOFactory");
    }
}
