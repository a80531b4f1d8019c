/**
 * Holds one particle's id, mass, charge, position and velocity; the constructor stores the given
 * arrays without copying them.
 */
class Particle {

    int id;
    double mass;
    double charge;
    double[] coords;
    double[] vel;

    public Particle(int id, double mass, double charge, double[] coords, double[] vel) {
        this.id = id;
        this.mass = mass;
        this.charge = charge;
        this.coords = coords;
        this.vel = vel;
    }
}
