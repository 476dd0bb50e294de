/*
 * Wraps an SQLiteOpenHelper and forwards its create, open and upgrade callbacks to the subclass
 * hooks onCreate2, onOpen2 and onUpgrade2. Database access is requested through openDatabase,
 * which returns the Task produced by DatabaseAction.open for this helper.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseOpener
{
  public final SQLiteOpenHelper openHelper;

  public DatabaseOpener(Context paramContext, String paramString, SQLiteDatabase.CursorFactory paramCursorFactory, int paramInteger)
  {
    Context localContext = paramContext;
    // An Activity is replaced by its application context so the long-lived helper does not keep
    // the Activity alive.
    if ((paramContext instanceof Activity)) {
      localContext = paramContext.getApplicationContext();
    }
    this.openHelper = new SQLiteOpenHelper(localContext, paramString, paramCursorFactory, paramInteger)
    {
      public void onCreate(SQLiteDatabase paramAnonynousSQLiteDatabase)
      {
        DatabaseOpener.this.onCreate2(paramAnonynousSQLiteDatabase);
      }

      public void onOpen(SQLiteDatabase paramAnonynousSQLiteDatabase)
      {
        // The framework's onOpen runs before the subclass hook.
        super.onOpen(paramAnonynousSQLiteDatabase);
        DatabaseOpener.this.onOpen2(paramAnonynousSQLiteDatabase);
      }

      public void onUpgrade(SQLiteDatabase paramAnonynousSQLiteDatabase, int paramAnonynousInt1, int paramAnonynousInt2)
      {
        DatabaseOpener.this.onUpgrade2(paramAnonynousSQLiteDatabase, paramAnonynousInt1, paramAnonynousInt2);
      }
    };
  }

  public Task<DatabaseAction> openDatabase()
  {
    return openDatabase(true);
  }

  public final Task<DatabaseAction> openDatabase(boolean paramBoolean)
  {
    // The flag is inverted before it is passed on: openDatabase() sends true here and therefore
    // false to DatabaseAction.open.
    return DatabaseAction.open(this.openHelper, !paramBoolean);
  }

  public abstract void onCreate2(SQLiteDatabase paramSQLiteDatabase);

  /**
   * Optional hook. The default does nothing.
   */
  public void onOpen2(SQLiteDatabase paramSQLiteDatabase) {}

  public abstract void onUpgrade2(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2);
}
