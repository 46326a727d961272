/*
 * Stand-in for the Titanium runtime's ITiAppInfo (no registry serves the runtime): only the
 * member that the project calls.
 */
package org.appcelerator.titanium;

public interface ITiAppInfo
{
	String getDeployType();
}
