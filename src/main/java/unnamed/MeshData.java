/*
 * Plain holder of three public arrays that other code fills and reads.
 */
package unnamed;

public final class MeshData {

    public short[] indices;
    public byte[] data;
    public short[] weights;

	public MeshData() {
	}
}
