/*
 * Abstracts the local language store and result reporting for LangUpdateTask: listing known
 * languages, transactional writes, closing the store, and the final success or error notice.
 */
package app.lang.update;

import android.content.ContentValues;

import com.garrebex.vlj_common.connection.bean.LangListRequest;

import java.io.IOException;
import java.util.List;

public interface LangUpdateCallback {
    List<LangListRequest> getLangList() throws IOException;

    void beginTransaction() throws IOException;
    void executeSql(String sql) throws IOException;
    void updateLang(ContentValues values, String whereClause, String[] whereArgs) throws IOException;
    void insertLang(ContentValues values) throws IOException;
    void setTransactionSuccessful();
    void endTransaction();

    void close();

    void onSuccess();
    void onError();
}
