package com.pelvovex.fw.config;

import java.util.Map;

/**
 * Replaces $name and ${name} with property values; \$ and \\ give a literal $ and backslash.
 */
public class ExpressionEvaluator {
	/**
	 * back slash
	 */
	public static final char BACK_SLASH = '\\';
	
	/**
	 * var sign $
	 */
	public static final char VAR_SIGN = '$';
	
	/**
	 * left brace {
	 */
	public static final char LEFT_BRACE = '{';
	
	/**
	 * right brace }
	 */
	public static final char RIGHT_BRACE = '}';
	
	/**
	 * whether variable values are evaluated as expressions too
	 */
	private boolean recursive;
	
	/**
	 * variable resolver
	 */
	private Map variableResolver;

	/**
	 * constructs a non recursive evaluator
	 */
	public ExpressionEvaluator() {
		this(false);
	}

	/**
	 * constructs evaluator
	 * @param recursive whether a variable value can have ${var} expressoin
	 */
	public ExpressionEvaluator(boolean recursive) {
		this(recursive, null);
	}

	/**
	 * constructs evaluator
	 * @param recursive whether a variable value can have ${var} expressoin
	 * @param variableResolver provides a variable value
	 */
	public ExpressionEvaluator(boolean recursive, Map variableResolver) {
		this.recursive = recursive;
		this.variableResolver = variableResolver;
	}

	/**
	 * returns a evaluated expression
	 * @param expression to be evaluated
	 * @return evaluted result or null if expression is null.
	 */
	public String evaluate(String expression) {
		if (expression == null)
			return null;

		StringBuffer result = new StringBuffer();
		parse(result, expression.toCharArray(), 0, expression.length());

		return result.toString();
	}

	/**
	 * appends parsed expression to characters in the given array that starts
	 * from start and ends to end.
	 * @param result
	 * @param expression
	 * @param start
	 * @param end
	 */
	private void parse(StringBuffer result, char[] expression, int start, int end) {
		// Stops at the first unescaped $; parseVar handles the rest of the input.
		if (start >= end)
			return;

		for (int i = start; i < end; i++) {
			switch (expression[i]) {
				case BACK_SLASH : {
					if (i == end - 1) {
						result.append(expression[i]);
						break;
					}

					// Only \$ and \\ are escapes; before any other char the backslash is kept, so
					// C:\Doc stays as is.
					switch (expression[i + 1]) {
						case VAR_SIGN :
						case BACK_SLASH : {
							result.append(expression[++i]);
							break;
						}

						default :
							result.append(expression[i]);
					}

					break;
				}

				case VAR_SIGN :
					parseVar(result, expression, i + 1, end, new StringBuffer());
					return;

				default :
					result.append(expression[i]);
			}
		}
	}

	/**
	 * appends variable's value to the given result.
	 * @param result
	 * @param expression
	 * @param start
	 * @param end
	 * @param var
	 */
	private void parseVar(StringBuffer result, char[] expression, int start, int end, StringBuffer var) {
		// A trailing $ is dropped.
		if (start >= end)
			return;

		int i;
		boolean endWithRightBrace = false;

		l1 : for (i = start; i < end; i++) {
			// Braced names run to the next } and may hold any char; without a closing } the rest
			// of the input becomes the name.
			if (i == start && expression[i] == LEFT_BRACE) {
				endWithRightBrace = true;
				continue;
			}

			char ch = expression[i];

			switch (ch) {
				case RIGHT_BRACE : {
					if (endWithRightBrace) {
						++i;
						break l1;
					}

					break l1;
				}

				default : {
					if (endWithRightBrace || isVarSymbol(ch)) {
						var.append(ch);
					} else {
						// The char ending a bare name is not consumed: $a.b/x reads a.b, then
						// parse copies /x.
						break l1;
					}
				}
			}
		}

		// An empty name, as in ${} or $/, and an unresolved name add nothing.
		if (var.length() > 0) {
			String value = null;
			// Without a resolver map, names are looked up in Config with a null default.
			if (variableResolver == null) {
				value = Config.getString(var.toString(), null);
			} else {
				value = (String) variableResolver.get(var.toString());
			}

			if (value != null) {
				// Recursive mode expands $ references inside the value too.
				if (recursive)
					value = evaluate(value);
			}

			if (value != null)
				result.append(value);
		}

		parse(result, expression, i, end);
	}

	/**
	 * returns true if the given character is a data of variable symbol.
	 * @param ch character to be checked.
	 * @return
	 */
	private boolean isVarSymbol(char ch) {
		// Identifier chars plus - and ., so dotted keys like java.version work without braces.
		if (Character.isUnicodeIdentifierPart(ch) || ch == '-' || ch == '.')
			return true;

		return false;
	}

	/**
	 * for testing purpose
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			Config.setMasterFile("C:/workspace/ventura/framework/modules/common/test/dems.properties");
			
			String[] exprs = new String[] {
				"C:\\Document Setting\\config",
				"$java.version",
				"\\$pelvovex.home$pelvovex.home$pelvovex",
				"$pelvovex.home",
				"$pelvovex.home/$release.dir",
				"${pelvovex.home}",
				"${pelvovex.home}${release.dir}/${release.dir}/config",
				"PlainOldText$pelvovex.home/$release.dir/config",
				"\\$pelvovex.home$pelvovex.home$pelvovex"
			};
			ExpressionEvaluator evaluator = new ExpressionEvaluator(false);
			for (int i = 0; i < exprs.length; i++) {
				String value = evaluator.evaluate(exprs[i]);
				System.out.println(exprs[i] + "=" + value);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
