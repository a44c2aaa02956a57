/*
 * Rebuilds a shared list of code-completion entries. Each entry is a three-string array: the name
 * offered, a description, and a category tag. buildCompletionList clears the list and then fills
 * it in a fixed order: macros declared in the parsed file, compiled macros, dataset columns, macro
 * variables, and finally keywords and functions taken from SASTokenType. The database-backed
 * sources each open a connection from DataSource, query SAS dictionary tables and release it.
 * getCompletionList hands out the same list object, so its contents change whenever a build runs.
 */
package org.jalnezo.saside.editor.feature;

import com.sas.rio.MVAConnection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.editor.lexer.SASTokenType;
import org.jalnezo.saside.editor.parser.SASParser;
import org.jalnezo.saside.editor.parser.SASParserResult;
import org.jalnezo.saside.sas.connection.pool.DataSource;
import org.netbeans.modules.csl.spi.ParserResult;

public class SASCodeCompletionBuilder {
	
	/**
	 * Shared by every caller and refilled in place by buildCompletionList; entries are {name,
	 * description, category}.
	 */
	private static final List<String[]> completionList = new ArrayList<>();


	
	/**
	 * Adds one COLUMN entry per distinct column, library and member in data members, skipping the
	 * libraries listed in the query.
	 */
	private static void getAllDatasetColumns() {
		MVAConnection con = null;
		try {
			con = DataSource.getConnection();
			// Closing the statement also closes its result set.
			try (Statement stat = con.createStatement()) {
				String query = "select distinct name, memname, libname from dictionary.columns where memtype = 'DATA' and libname not in ('SASHELP', 'MAPS', 'MAPSSAS', 'MAPSGFK', 'SASUSER')";
				ResultSet result = stat.executeQuery(query);
				while(result.next()) {
					String[] strs = new String[3];
					strs[0] = result.getString(1).trim();
					// Library and member are each lowercased and then capitalised, so libname WORK
					// and memname SALES give "Work.Sales".
					strs[1] = StringUtils.capitalize(result.getString(3).trim().toLowerCase()) + "." + StringUtils.capitalize(result.getString(2).trim().toLowerCase()) ;
					strs[2] = "COLUMN";
					completionList.add(strs);
				}
			}
		}  catch (SQLException ex) {
			// A failed query or driver load is only logged; any rows added before the failure
			// remain in the list.
			Logger.getLogger(SASCodeCompletionBuilder.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
		} catch (ClassNotFoundException ex) {
			Logger.getLogger(SASCodeCompletionBuilder.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
		} 
		// Reached after either catch as well, so the connection is handed back whether or not the
		// query succeeded.
		DataSource.releaseConnection(con);
	}
	
	private static void getAllMacroVariables() {
		MVAConnection con = null;
		try {
			con = DataSource.getConnection();
			try (Statement stat = con.createStatement()) {
				String query = "select name, scope from dictionary.macros where scope <> 'AUTOMATIC'";
				ResultSet result = stat.executeQuery(query);
				while(result.next()) {
					String[] strs = new String[3];
					// Macro variables outside the AUTOMATIC scope; name MYVAR in scope GLOBAL
					// becomes "&myvar" with description "Macro Variable(global)".
					strs[0] = "&" + result.getString(1).toLowerCase().trim();
					strs[1] = "Macro Variable(" + result.getString(2).toLowerCase().trim() + ")";
					strs[2] = "MACROVAR";
					completionList.add(strs);
				}
			}
		}  catch (SQLException ex) {
			Logger.getLogger(SASCodeCompletionBuilder.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
		} catch (ClassNotFoundException ex) {
			Logger.getLogger(SASCodeCompletionBuilder.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
		} 
		DataSource.releaseConnection(con);
	}
	
	/**
	 * The parser result must be a SASParserResult. Each macro declared in the file, nested ones
	 * included, becomes a "%"-prefixed MACROCALL entry named by the second child of its macro-step
	 * node. Compiled macros from the session are appended after them.
	 */
	private static void getAllMacroCalls(ParserResult info) {
		SASParserResult result = (SASParserResult) info;
		SASParser.ProgramContext programContext = (SASParser.ProgramContext) result.getSASParseTree();
		List<SASParser.MacrostepContext> localmacros = getLocalMacroDeclarations(result, programContext);
		for (SASParser.MacrostepContext localmacro: localmacros)
		{	
			String[] strs = new String[3];
			strs[0] = "%" + localmacro.children.get(1).getText();
			strs[1] = "Macro in File";
			strs[2] = "MACROCALL";
			completionList.add(strs);
		}
		getAllCompiledMacros();
	}
	
	/**
	 * Collects the macro steps of a program recursively. Direct macros come first, then each one's
	 * nested macros, depth first. For top-level A and D, with C nested in B and B nested in A, the
	 * result is [A, D, B, C].
	 */
	private static List<SASParser.MacrostepContext> getLocalMacroDeclarations(SASParserResult result, SASParser.ProgramContext programContext)
	{
		List<SASParser.MacrostepContext> thismacros = new ArrayList<>(programContext.macrostep());
        for (SASParser.MacrostepContext thismacro: programContext.macrostep())
        	thismacros.addAll(getLocalMacroDeclarations(result, thismacro.program()));
        return thismacros;
	}
	
	/**
	 * Every MACRO object in the session's catalogs becomes a lowercased "%name" MACROCALL entry
	 * described as "Compiled Macro".
	 */
	private static void getAllCompiledMacros() {
		MVAConnection con = null;
		try {
			con = DataSource.getConnection();
			try (Statement stat = con.createStatement()) {
				String query = "select objname from dictionary.catalogs where objtype = 'MACRO'";
				ResultSet result = stat.executeQuery(query);
				while(result.next()) {
					String[] strs = new String[3];
					strs[0] = "%" + result.getString(1).toLowerCase().trim();
					strs[1] = "Compiled Macro";
					strs[2] = "MACROCALL";
					completionList.add(strs);
				}
			}
		}  catch (SQLException ex) {
			Logger.getLogger(SASCodeCompletionBuilder.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
		} catch (ClassNotFoundException ex) {
			Logger.getLogger(SASCodeCompletionBuilder.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
		} 
		DataSource.releaseConnection(con);
	}
	
	/**
	 * Each SASTokenType constant is checked against four distinct categories, ignoring case, so it
	 * adds at most one entry. Keyword and function entries use the category, with only its first
	 * letter capitalised, as the description.
	 */
	private static void getAllLexerKeyword() {
		for (SASTokenType sasTokenType: SASTokenType.values()) {
			if (sasTokenType.category.equalsIgnoreCase("keyword")) {
				String[] strs = new String[3];
				strs[0] = sasTokenType.name().toLowerCase();
				strs[1] = StringUtils.capitalize(sasTokenType.category);
				strs[2] = sasTokenType.category.toUpperCase();
				completionList.add(strs);
			}
			if (sasTokenType.category.equalsIgnoreCase("function")) {
				String[] strs = new String[3];
				strs[0] = sasTokenType.name().toLowerCase();
				strs[1] = StringUtils.capitalize(sasTokenType.category);
				strs[2] = sasTokenType.category.toUpperCase();
				completionList.add(strs);
			}
			if (sasTokenType.category.equalsIgnoreCase("mfunction")) {
				String[] strs = new String[3];
				// The first three characters of the lowercased name are dropped, so a constant
				// named XYZSCAN gives "%scan". Names in this category need at least three
				// characters or substring throws.
				strs[0] = "%" + sasTokenType.name().toLowerCase().substring(3);
				strs[1] = "Macro Function";
				strs[2] = sasTokenType.category.toUpperCase();
				completionList.add(strs);
			}
			if (sasTokenType.category.equalsIgnoreCase("sysfunction")) {
				String[] strs = new String[3];
				strs[0] = sasTokenType.name().toLowerCase();
				strs[1] = "System Function";
				strs[2] = sasTokenType.category.toUpperCase();
				completionList.add(strs);
			}
		}
	}

	public static void buildCompletionList(ParserResult info) {
		// Cleared first so that repeated builds do not accumulate duplicates; the calls below fix
		// the order in which entries appear.
		completionList.clear();
		getAllMacroCalls(info);	
		getAllDatasetColumns();
		getAllMacroVariables();
		getAllLexerKeyword();	
	}
	
	public static List<String[]> getCompletionList() {
		return completionList;
	}

}
