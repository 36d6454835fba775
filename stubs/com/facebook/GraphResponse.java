/* Stand-in for Facebook's Graph reply. */
package com.facebook;

public class GraphResponse {
}
