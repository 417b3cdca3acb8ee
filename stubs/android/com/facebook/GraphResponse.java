// Stand-in for the Facebook SDK (stubs/): the response of a Graph request.
package com.facebook;

public final class GraphResponse {
    GraphResponse() {
    }
}
