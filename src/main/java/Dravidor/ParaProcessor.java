package Dravidor;

import java.util.ArrayList;
import java.util.List;

import model.CCD_POS_T;
import model.Parameters;

/**
 * Camera poses from the vehicle pose and each camera's calibration (lever arm and boresight
 * relative to the vehicle). Positions are (E, N, H); angles are radians in the convention of
 * FrontIntersect.rotate_matrix.
 */
class ParaProcessor {

    boolean calc_camera_pos(CCD_POS_T vehicle, List<CCD_POS_T> cali, Parameters<List<CCD_POS_T>> out) {
        if (vehicle == null || cali == null || cali.isEmpty()) {
            return false;
        }
        FrontIntersect fi = new FrontIntersect();
        double[] rv = new double[9];
        fi.rotate_matrix(rv, vehicle);
        List<CCD_POS_T> cams = new ArrayList<CCD_POS_T>();
        for (CCD_POS_T c : cali) {
            double[] rb = new double[9];
            fi.rotate_matrix(rb, c);
            // Camera to world = vehicle to world times camera to vehicle.
            double[] rc = new double[9];
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    rc[i * 3 + j] = rv[i * 3] * rb[j] + rv[i * 3 + 1] * rb[3 + j] + rv[i * 3 + 2] * rb[6 + j];
                }
            }
            // The lever arm is given in vehicle axes; rotated it is (E, Up, N).
            CCD_POS_T cam = new CCD_POS_T();
            cam.X = vehicle.X + rv[0] * c.X + rv[1] * c.Y + rv[2] * c.Z;
            cam.Z = vehicle.Z + rv[3] * c.X + rv[4] * c.Y + rv[5] * c.Z;
            cam.Y = vehicle.Y + rv[6] * c.X + rv[7] * c.Y + rv[8] * c.Z;
            cam.Yaw = Math.atan2(-rc[2], rc[8]);
            cam.Pitch = Math.asin(-rc[5]);
            cam.Roll = Math.atan2(rc[3], rc[4]);
            cams.add(cam);
        }
        out.value = cams;
        return true;
    }
}
