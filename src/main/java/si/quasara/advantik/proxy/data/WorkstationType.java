/*
 * Lists the kinds of workstation that VersionsCount groups its version counts by.
 */
package si.quasara.advantik.proxy.data;

public enum WorkstationType
{
    ADVANTIK_PC,
    ADVANTIK_ORDERMAN,
    ADVANTIK_ANDROID,
    SIMPOS_LITE,
    SIMPOS_PC,
    SIMPOS_ANDROID,
    MICROCOCKTAIL
}
