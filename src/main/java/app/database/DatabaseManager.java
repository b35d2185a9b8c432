/*
 * Owns one SQLite database for a set of table operators. Subclasses register tables with
 * createOperator, then call open, which builds a DbOpenHelper that passes schema callbacks to
 * those operators and gives each operator the helper. Operators registered after open get no
 * helper, and dropTable needs open to have run.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quanevan.common.db.common.DbOpenHelper;
import com.quanevan.common.db.common.SchemaListener;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {

    public interface Availability {
        boolean isAvailable();
    }

    protected Context context;
    /**
     * The default name is replaced by the constructor's argument.
     */
    public String dbName = "quanevan.db";
    public int dbVersion;

    public DatabaseManager(Context context, String dbName,  int version) {
        this.context = context;
        this.dbVersion = version;
        this.dbName = dbName;
    }

    private DbOpenHelper dbHelper;

    private List<SqlTableOperator> operators = new ArrayList<>();
    private List<SchemaListener> tables = new ArrayList<>();

    protected SqlTableOperator createOperator(SQLLiteTabbleBase table, Availability availability){
        SqlTableOperator operator = new SqlTableOperator(table, availability);
        tables.add(operator);
        operators.add(operator);

        return  operator;
    }

    public boolean open() {
        dbHelper = new DbOpenHelper(context, tables, dbName, dbVersion);
        for (SqlTableOperator operator : operators) {
            operator.setHelper(dbHelper);
        }
        return true;
    }

    public void dropTable(String sqlTableName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + sqlTableName);
    }
}
