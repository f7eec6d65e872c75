/*
 * Marker type for the render service; it adds no members to PlatformService.
 */
package com.evvivo.architect;

import com.evvivo.tools.services.PlatformService;

interface RenderServiceInterface extends PlatformService {
}
