/*
 * A fixed set of stage zone kinds with no attached data.
 */
package com.lanrario.g.jm2.data.types;

public enum MapElemStageZoneType {
    BaseStageLand, AirStageLand, WaterZone, SlowDownZone
}
