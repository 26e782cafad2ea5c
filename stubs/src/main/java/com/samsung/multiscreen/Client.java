// Stand-in for the Samsung Smart View SDK (com.samsung.multiscreen), which no registry serves here.
// A connection to the TV app; none is ever made.
package com.samsung.multiscreen;

public class Client {
    Client() {
    }
}
