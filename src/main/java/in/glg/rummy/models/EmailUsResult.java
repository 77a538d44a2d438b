/*
 * Extends the base data result with public message and status strings.
 */
package in.glg.rummy.models;

import in.glg.rummy.packagedev.android.api.base.result.AbstractDataResult;

public class EmailUsResult extends AbstractDataResult
{
	public String message;
	public String status;
}
