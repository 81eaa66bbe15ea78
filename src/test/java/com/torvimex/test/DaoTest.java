/*
 * Integration tests of the Dao layer against a MySQL database. createTables starts the shared test
 * application once and empties three tables in both the default and the "second" data source. Each
 * test then drives Dao, DaoWrapper, SlaverDao, DaoPro or PojoKit and checks rows, pages and logged
 * SQL. The tables are not cleared between tests, so each test uses its own ages or names (100 for
 * paging, 200 for queries, distinct tx_test names) and counts only its own rows.
 */
package com.torvimex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torvimex.common.PojoKit;
import com.torvimex.core.db.Dao;
import com.torvimex.core.db.DaoPro;
import com.torvimex.core.db.DaoProperties;
import com.torvimex.core.db.DaoWrapper;
import com.torvimex.core.db.DbException;
import com.torvimex.core.db.IAtom;
import com.torvimex.core.db.JdbcTemplateExt;
import com.torvimex.core.db.Page;
import com.torvimex.core.db.Pojo;
import com.torvimex.core.db.SlaverDao;
import com.torvimex.core.db.annotation.Column;
import com.torvimex.core.db.annotation.TableInfo;
import com.torvimex.core.db.annotation.Transient;

import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.springframework.boot.test.OutputCapture;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class DaoTest {

	/**
	 * Maps User to dao_user with id as the key; pojoMapping expects save to fill id from the
	 * auto-increment column.
	 */
	@TableInfo(tableName = "dao_user", pkName = "id")
	public static class User extends Pojo {
		Integer id;
		/**
		 * The field name differs from the column, so SQL and findByColumn calls use user_name.
		 */
		@Column(name = "user_name")
		String name;
		Integer age;
		@Transient
		String note = "not a column";
	}

	/**
	 * The key is a string the caller sets, unlike User's generated id.
	 */
	@TableInfo(tableName = "dao_code", pkName = "code")
	public static class Code extends Pojo {
		String code;
		String name;
	}

	/**
	 * Captures standard output during each test, where the Dao logs its SQL and parameters.
	 */
	@Rule
	public OutputCapture output = new OutputCapture();

	private static final String URL = "jdbc:mysql://localhost:3306/%s?useSSL=false&characterEncoding=utf8";

	@BeforeClass
	public static void createTables() {
		TestApp.start();
		// The same schema goes into both data sources, so dataSources can compare counts between
		// them.
		for (DaoWrapper dao : new DaoWrapper[] {Dao.use("default"), Dao.use("second")}) {
			dao.execute("CREATE TABLE IF NOT EXISTS dao_user (id INT AUTO_INCREMENT PRIMARY KEY, user_name VARCHAR(50), age INT)");
			dao.execute("CREATE TABLE IF NOT EXISTS tx_test (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(50))");
			dao.execute("CREATE TABLE IF NOT EXISTS dao_code (code VARCHAR(20) PRIMARY KEY, name VARCHAR(50))");
			// Rows are deleted but the tables are kept; counts such as 7 paging rows and 3 query
			// rows depend on starting empty.
			dao.execute("DELETE FROM dao_user");
			dao.execute("DELETE FROM dao_code");
			dao.execute("DELETE FROM tx_test");
		}
	}

	/**
	 * Returns what Dao.save returns, which callers use as the saved row with its generated id.
	 */
	private static User user(String name, int age) {
		User user = new User();
		user.name = name;
		user.age = age;
		return Dao.save(user);
	}

	/**
	 * One-entry immutable map that binds ":name"-style parameters.
	 */
	private static Map<String, Object> map(String key, Object value) {
		return Collections.<String, Object>singletonMap(key, value);
	}

	/**
	 * Counts tx_test rows with this name in one data source; the transaction and data source tests
	 * expect 0 or 1.
	 */
	private static long rows(DaoWrapper dao, String name) {
		return dao.queryForLong("SELECT COUNT(*) FROM tx_test WHERE name = ?", name);
	}

	/**
	 * Inserts through the default Dao and then throws, so the row survives only if no enclosing
	 * transaction rolls it back.
	 */
	private static void insertThenFail(String name) {
		Dao.execute("INSERT INTO tx_test (name) VALUES (?)", name);
		throw new IllegalStateException("roll back");
	}

	@Test
	public void pojoMapping() {
		User ann = user("ann", 30);
		assertTrue(ann.id > 0);
		assertEquals("ann", Dao.findById(User.class, ann.id).name);

		ann.name = "anna";
		ann.age = 31;
		// Naming "age" limits the update to that column: the stored name stays "ann" while age
		// becomes 31. The later update without column names writes every mapped column, so the
		// name then reads "anna".
		Dao.update(ann, "age");
		User found = Dao.findById(User.class, ann.id);
		assertEquals("ann", found.name);
		assertEquals(Integer.valueOf(31), found.age);
		assertEquals("not a column", found.note);
		Dao.update(ann);
		assertEquals("anna", Dao.findFirst(User.class, "SELECT * FROM dao_user WHERE id = ?", ann.id).name);

		User bob = user("bob", 40);
		assertEquals(1, Dao.findByColumn(User.class, "user_name", "bob").size());
		// The first array is the columns to select and the second the columns to match, paired in
		// order with the values. name is null because user_name is not selected.
		User selected = Dao.findByColumns(User.class, new String[] {"id", "age"}, new String[] {"user_name", "age"}, "bob", 40).get(0);
		assertEquals(bob.id, selected.id);
		assertNull(selected.name);
		// With one array, it names only the match columns, and the whole row comes back.
		assertEquals("bob", Dao.findByColumns(User.class, new String[] {"user_name"}, "bob").get(0).name);
		assertTrue(Dao.findAll(User.class).size() >= 2);
		assertEquals(1, Dao.find(User.class, "SELECT * FROM dao_user WHERE age = ?", 40).size());
		// The map overload binds ":age" by name instead of by position.
		assertEquals(1, Dao.find(User.class, map("age", 40), "SELECT * FROM dao_user WHERE age = :age").size());
		assertEquals("bob", Dao.findFirst(User.class, map("age", 40), "SELECT * FROM dao_user WHERE age = :age").name);

		// delete and deleteById return the number of affected rows, 1 each here.
		assertEquals(1, Dao.delete(bob));
		assertEquals(1, Dao.deleteById(User.class, ann.id));
		assertNull(Dao.findById(User.class, ann.id));
		assertEquals(0, Dao.findByColumn(User.class, "user_name", "bob").size());

		Code code = new Code();
		code.code = "K1";
		code.name = "given key";
		// save keeps a key the caller supplied and returns it unchanged.
		assertEquals("K1", Dao.save(code).code);
		assertEquals("given key", Dao.findById(Code.class, "K1").name);
		// The count is exactly 1 because createTables emptied dao_code and only this test writes
		// to it.
		assertEquals(1L, Dao.queryForLong("SELECT COUNT(*) FROM dao_code"));
	}

	@Test
	public void paging() {
		// Seven rows share age 100, so with 3 per page there are ceil(7/3) = 3 pages: rows 1-3,
		// rows 4-6, and row 7 alone.
		for (int i = 1; i <= 7; i++) {
			user("page" + i, 100);
		}
		String sql = "SELECT * FROM dao_user WHERE age = ? ORDER BY id";
		// An int second argument is a page number: page 2 starts at the fourth row, page4.
		Page<User> middle = Dao.findPage(User.class, 2, 3, sql, 100);
		assertEquals(7, middle.getEntityCount());
		assertEquals(3, middle.getPageCount());
		assertEquals("page4", middle.getEntities().get(0).name);
		assertEquals(3, middle.getEntities().size());
		// A long second argument is a row offset: offset 6 with size 3 is page 6/3+1 = 3, which
		// holds only page7.
		Page<User> last = Dao.findPage(User.class, 6L, 3, sql, 100);
		assertEquals(3, last.getPageNo());
		assertEquals("page7", last.getEntities().get(0).name);
		assertEquals(1, last.getEntities().size());

		String mapSql = "SELECT * FROM dao_user WHERE age = :age ORDER BY id";
		assertEquals("page4", Dao.findPage(User.class, 2, 3, map("age", 100), mapSql).getEntities().get(0).name);
		assertEquals(1, Dao.findPage(User.class, 6L, 3, map("age", 100), mapSql).getEntities().size());
		// These asserts treat the first two arguments as page size 5 and page number 2, which
		// covers rows 6 and 7. findPage fills this Page object in place.
		Page<User> page = new Page<User>(5, 2, 0);
		Dao.findPage(User.class, page, sql, 100);
		assertEquals(2, page.getEntities().size());
		assertEquals(7, page.getEntityCount());
		Dao.findPage(User.class, page, map("age", 100), mapSql);
		assertEquals("page6", page.getEntities().get(0).name);

		// Dao.page returns rows as maps keyed by column name, not User objects.
		assertEquals("page4", Dao.page(2, 3, sql, 100).getEntities().get(0).get("user_name"));
		assertEquals(1, Dao.page(6L, 3, sql, 100).getEntities().size());
		assertEquals(3, Dao.page(1, 3, map("age", 100), mapSql).getEntities().size());
		// Offset 3 with size 3 falls on page 3/3+1 = 2.
		assertEquals(2, Dao.page(3L, 3, map("age", 100), mapSql).getPageNo());
		// Page size 4, page 2 of ceil(7/4) = 2 pages, so it holds rows 5 to 7.
		Page<Map<String, Object>> rows = new Page<Map<String, Object>>(4, 2, 0);
		Dao.page(rows, sql, 100);
		assertEquals(3, rows.getEntities().size());
		Dao.page(rows, map("age", 100), mapSql);
		assertEquals(2, rows.getPageCount());
		// The logged LIMIT parameters follow the query's own parameter as offset then size.
		assertTrue(output.toString().contains("LIMIT ?, ? Params: [100, 6, 3]"));
	}

	@Test
	public void queries() {
		// A multi-row INSERT returns the total affected count, 2.
		assertEquals(2, Dao.execute("INSERT INTO dao_user (user_name, age) VALUES ('q1', 200), ('q2', 200)"));
		assertEquals(1, Dao.execute(map("name", "q3"), "INSERT INTO dao_user (user_name, age) VALUES (:name, 200)"));
		assertEquals(3, Dao.query("SELECT * FROM dao_user WHERE age = ?", 200).size());
		assertEquals(3, Dao.query(map("age", 200), "SELECT * FROM dao_user WHERE age = :age").size());
		assertEquals("q1", Dao.queryFirst("SELECT user_name FROM dao_user WHERE age = ? ORDER BY id", 200).get("user_name"));
		assertEquals("q2", Dao.queryFirst(map("n", "q2"), "SELECT user_name FROM dao_user WHERE user_name = :n").get("user_name"));
		// MAX and MIN over q1 to q3 compare the names as strings.
		assertEquals("q3", Dao.queryForStr("SELECT MAX(user_name) FROM dao_user WHERE age = ?", 200));
		assertEquals("q1", Dao.queryForStr(map("age", 200), "SELECT MIN(user_name) FROM dao_user WHERE age = :age"));
		// Three rows of age 200 sum to 600.
		assertEquals(600, Dao.queryForInt("SELECT SUM(age) FROM dao_user WHERE age = ?", 200));
		assertEquals(3, Dao.queryForInt(map("age", 200), "SELECT COUNT(*) FROM dao_user WHERE age = :age"));
		assertEquals(3L, Dao.queryForLong("SELECT COUNT(*) FROM dao_user WHERE age = ?", 200));
		assertEquals(3L, Dao.queryForLong(map("age", 200), "SELECT COUNT(*) FROM dao_user WHERE age = :age"));
		assertEquals(200, ((Number) Dao.queryForObject("SELECT MAX(age) FROM dao_user WHERE age = ?", 200)).intValue());
		// No matching row gives null, not an exception.
		assertNull(Dao.queryForObject(map("age", -1), "SELECT age FROM dao_user WHERE age = :age"));
		// count takes a plain SELECT and returns how many rows it yields.
		assertEquals(3L, Dao.count("SELECT * FROM dao_user WHERE age = ?", 200));
		assertEquals(3L, Dao.count(map("age", 200), "SELECT * FROM dao_user WHERE age = :age"));
		// Named-parameter statements are logged with the SQL text and the parameter map.
		assertTrue(output.toString().contains("Sql: INSERT INTO dao_user (user_name, age) VALUES (:name, 200) Params: {name=q3}"));
	}

	@Test
	public void transactions() throws Exception {
		// A normal return from execute commits the insert.
		Dao.tx(new IAtom() {
			public void execute() {
				Dao.execute("INSERT INTO tx_test (name) VALUES ('committed')");
			}
		});
		assertEquals(1, rows(Dao.use(), "committed"));
		// The exception thrown inside the atom comes out of Dao.tx, and the insert is rolled back.
		try {
			Dao.tx(new IAtom() {
				public void execute() {
					insertThenFail("rolled back");
				}
			});
			fail();
		} catch (IllegalStateException expected) {
		}
		assertEquals(0, rows(Dao.use(), "rolled back"));

		// A one-element array lets the anonymous class pass a value back to the test.
		final int[] isolation = new int[1];
		Dao.tx(new IAtom() {
			public void execute() {
				isolation[0] = TransactionSynchronizationManager.getCurrentTransactionIsolationLevel();
			}
		}, Connection.TRANSACTION_SERIALIZABLE);
		// The isolation argument of Dao.tx is what Spring's transaction synchronization reports
		// inside the atom.
		assertEquals(Connection.TRANSACTION_SERIALIZABLE, isolation[0]);
		try {
			Dao.tx(new IAtom() {
				public void execute() {
					// REQUIRES_NEW runs the inner insert in its own transaction, which commits
					// when the inner tx returns, so that row survives the outer rollback that
					// follows.
					Dao.tx(TransactionDefinition.PROPAGATION_REQUIRES_NEW, new IAtom() {
						public void execute() {
							Dao.execute("INSERT INTO tx_test (name) VALUES ('inner')");
						}
					});
					insertThenFail("outer");
				}
			}, Connection.TRANSACTION_READ_COMMITTED, TransactionDefinition.PROPAGATION_REQUIRED);
			fail();
		} catch (IllegalStateException expected) {
		}
		assertEquals(1, rows(Dao.use(), "inner"));
		assertEquals(0, rows(Dao.use(), "outer"));

		// A path such as "/tx/plain-plain" picks the TxController action, and the part after the
		// dash becomes getPara(0), the row name. Every action throws, so each request gives 500.
		// Only "plain" has no transaction and keeps its row. The others roll back through @Tx,
		// TxByActionKeys, TxByMethods and the @Tx service method.
		for (String action : new String[] {"annotated", "keyed", "byMethod", "plain", "service"}) {
			assertEquals(500, Http.get("/tx/" + action + "-" + action).status);
			assertEquals(action.equals("plain") ? 1 : 0, rows(Dao.use(), action));
		}
	}

	/**
	 * Builds properties for two data sources: list names them, and db0 and db1 are database names
	 * put into the URL template. A null db0 leaves the first URL unset.
	 */
	private static DaoProperties properties(String list, String db0, String db1) {
		DaoProperties properties = new DaoProperties();
		properties.setList(list);
		properties.setUrl0(db0 == null ? null : String.format(URL, db0));
		properties.setUsername0("season");
		properties.setPassword0("season");
		properties.setUrl1(String.format(URL, db1));
		properties.setUsername1("season");
		properties.setPassword1("season");
		return properties;
	}

	/**
	 * DaoPro is created directly, so its private daoProperties field is set by reflection. init
	 * may change the static default template; restoring it in finally keeps the other tests on the
	 * original template, even when init throws.
	 */
	private static void init(DaoProperties properties) {
		DaoPro daoPro = new DaoPro();
		ReflectionTestUtils.setField(daoPro, "daoProperties", properties);
		JdbcTemplateExt defaultJdbcTemplate = DaoPro.defaultJdbcTemplate;
		try {
			daoPro.init();
		} finally {
			DaoPro.defaultJdbcTemplate = defaultJdbcTemplate;
		}
	}

	@Test
	public void dataSources() {
		// "second" is a separate database: the row is visible there and not in the default one.
		Dao.use("second").execute("INSERT INTO tx_test (name) VALUES ('second')");
		assertEquals(1, rows(Dao.use("second"), "second"));
		assertEquals(0, rows(Dao.use(), "second"));
		// SlaverDao reads from "second" because TestApp.setSlaverDao names it.
		assertEquals(1, SlaverDao.queryForLong("SELECT COUNT(*) FROM tx_test WHERE name = ?", "second"));

		// The flag suffix is the index of the source in the list: readOnly0 applies to "ro" and
		// writeOnly1 to "wo".
		DaoProperties properties = properties("ro,wo", "season", "season2");
		properties.setReadOnly0(true);
		properties.setWriteOnly1(true);
		init(properties);
		assertEquals(0, rows(Dao.use("ro"), "none"));
		assertEquals(1, Dao.use("wo").execute("INSERT INTO tx_test (name) VALUES ('wo')"));
		try {
			// A write on the read-only source throws DbException with the read-only message.
			Dao.use("ro").execute("DELETE FROM tx_test");
			fail();
		} catch (DbException e) {
			assertTrue(e.getMessage().contains("只能进行读操作"));
		}
		try {
			// A read on the write-only source fails the same way, with its own message.
			rows(Dao.use("wo"), "wo");
			fail();
		} catch (DbException e) {
			assertTrue(e.getMessage().contains("只能进行写操作"));
		}

		try {
			// A missing URL for the first source makes init fail, and the message names that
			// source.
			init(properties("nourl", null, "season2"));
			fail();
		} catch (DbException e) {
			assertTrue(e.getMessage().contains("数据源名称：nourl"));
		}
	}

	@Test
	public void jtaTransactionOverTwoSources() {
		DaoProperties properties = properties("xa0,xa1", "season", "season2");
		// Both sources join one JTA transaction started from xa0, so writes through xa1 commit or
		// roll back together with those through xa0.
		properties.setJtaSupport(true);
		init(properties);
		final DaoWrapper xa0 = Dao.use("xa0");
		final DaoWrapper xa1 = Dao.use("xa1");
		try {
			xa0.tx(new IAtom() {
				public void execute() {
					xa0.execute("INSERT INTO tx_test (name) VALUES ('xa rolled back')");
					xa1.execute("INSERT INTO tx_test (name) VALUES ('xa rolled back')");
					throw new IllegalStateException("roll back");
				}
			});
			fail();
		} catch (IllegalStateException expected) {
		}
		assertEquals(0, rows(xa0, "xa rolled back"));
		assertEquals(0, rows(xa1, "xa rolled back"));
		xa0.tx(new IAtom() {
			public void execute() {
				xa0.execute("INSERT INTO tx_test (name) VALUES ('xa kept')");
				xa1.execute("INSERT INTO tx_test (name) VALUES ('xa kept')");
			}
		});
		assertEquals(1, rows(xa0, "xa kept"));
		assertEquals(1, rows(xa1, "xa kept"));
	}

	@Test
	public void pojoKitBuilds() {
		Map<String, Object> row = new HashMap<String, Object>();
		// A Long value fills an Integer field, and the user_name key reaches name through @Column.
		row.put("id", 5L);
		row.put("user_name", "row");
		assertEquals(Integer.valueOf(5), PojoKit.build(User.class, row).id);
		// JSON input is converted too: the string "7" becomes age 7.
		User fromObject = PojoKit.build(User.class, "{\"id\":6,\"user_name\":\"json\",\"age\":\"7\"}");
		assertEquals("json", fromObject.name);
		assertEquals(Integer.valueOf(7), fromObject.age);
		// An empty list of rows gives an empty list.
		List<User> none = PojoKit.build(User.class, Collections.<Map<String, Object>>emptyList());
		assertTrue(none.isEmpty());
		// With an instance and a JSON array, the result carries the first element's values.
		assertEquals("first", PojoKit.build(new User(), "[{\"user_name\":\"first\"},{\"user_name\":\"second\"}]").name);
	}
}
