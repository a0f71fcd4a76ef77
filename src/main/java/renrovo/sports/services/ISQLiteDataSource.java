package renrovo.sports.services;

import android.database.SQLException;

import java.util.List;

/**
 * Items kept in a local SQLite table.
 */
public interface ISQLiteDataSource {
	void open() throws SQLException;

	void close();

	/** Every row. */
	@SuppressWarnings("rawtypes")
	List getAll();

	/** The rows whose column parameterName holds parameterValue. */
	@SuppressWarnings("rawtypes")
	List getFiltered(String parameterName, String parameterValue);

	boolean contains(Object obj);

	boolean contains(String parameterName, String parameterValue);

	boolean ifExistsID(Object id);

	void add(Object item, Object parameter);

	void delete(Object obj);
}
